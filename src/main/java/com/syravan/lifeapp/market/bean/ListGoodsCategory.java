/*
 * Holds a category's text, value and creation date as strings, exposed through getters only, with
 * no setters.
 */
package com.syravan.lifeapp.market.bean;

public class ListGoodsCategory {

    private String CreateDate;
    private String text;
    private String value;

    public String getCreateDate() {
        return CreateDate;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
