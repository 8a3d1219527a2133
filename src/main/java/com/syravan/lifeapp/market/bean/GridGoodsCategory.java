/*
 * Holds a goods category's text, value and image path, with getters only. getGoodsTypeImg strips
 * one leading '~' and keeps the stripped value in the field.
 */
package com.syravan.lifeapp.market.bean;

import android.text.TextUtils;

public class GridGoodsCategory {

    private String text;
    private String value;
    private String GoodsTypeImg;

    public String getText() {
        return text;
    }


    public String getGoodsTypeImg() {
        if (!TextUtils.isEmpty(GoodsTypeImg) && GoodsTypeImg.toCharArray()[0] == '~') {
            GoodsTypeImg = GoodsTypeImg.substring(1, GoodsTypeImg.length());
        }
        return GoodsTypeImg;
    }


    public String getValue() {
        return value;
    }

}
