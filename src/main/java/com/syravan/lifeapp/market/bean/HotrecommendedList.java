/*
 * Carries the name, sale price, discounted price and image path of one recommended item;
 * Category2Details holds a list of these.
 */
package com.syravan.lifeapp.market.bean;

import android.text.TextUtils;

public class HotrecommendedList {

    private String AnotherName;
    private String SalePrice;
    private String DZprice;
    private String Img1;

    public void setAnotherName(String anotherName) {
        AnotherName = anotherName;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public void setDZprice(String DZprice) {
        this.DZprice = DZprice;
    }

    public String getAnotherName() {
        return AnotherName;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public String getDZprice() {
        return DZprice;
    }

    public String getImg1() {
        // Null and empty paths are returned unchanged; otherwise one leading '~' is removed and
        // stored, so "~/b.png" becomes "/b.png".
        if (!TextUtils.isEmpty(Img1) && Img1.toCharArray()[0] == '~'){
            Img1 = Img1.substring(1,Img1.length());
        }
        return Img1;
    }

    public void setImg1(String img1) {
        Img1 = img1;
    }
}
