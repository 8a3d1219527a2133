/*
 * Holds one discounted product for the horizontal card list: its ids, warehouse, name, unit,
 * discount price and image path. Only getImg1 changes what it returns.
 */
package com.syravan.lifeapp.cart.bean;

import android.text.TextUtils;

/**
 * @describe 超值折扣 bean
 */
public class Discount {
    private String TypeID;
    private String MainEntrepotID;
    private String UnitName;
    private String GoodsName;
    private String GoodsID;
    /**
     * HorizontalListViewAdapter shows this string as the card's only price, with no old price
     * beside it.
     */
    private String DZprice;
    private String Img1;

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String TypeID) {
        this.TypeID = TypeID;
    }

    public String getMainEntrepotID() {
        return MainEntrepotID;
    }

    public void setMainEntrepotID(String MainEntrepotID) {
        this.MainEntrepotID = MainEntrepotID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String GoodsID) {
        this.GoodsID = GoodsID;
    }

    public String getDZprice() {
        return DZprice;
    }

    public void setDZprice(String DZprice) {
        this.DZprice = DZprice;
    }

    /**
     * Removes one leading '~' and stores the shortened path, so the adapter can append it straight
     * after Constant.IP. A null or empty path comes back unchanged.
     */
    public String getImg1() {
        if (!TextUtils.isEmpty(Img1) && '~' == Img1.toCharArray()[0]) {
            Img1 = Img1.substring(1, Img1.length());
        }
        return Img1;
    }

    public void setImg1(String img1) {
        Img1 = img1;
    }

}
