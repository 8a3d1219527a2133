/*
 * Holds one goods detail record as strings, plus a list of HotrecommendedList entries. Most
 * accessors are plain. The image getters strip one leading '~' and write the stripped value back
 * into the field. getRemark turns null or the literal text "null" into "" and likewise stores it,
 * so these getters change the object's state as a side effect.
 */
package com.syravan.lifeapp.market.bean;

import android.text.TextUtils;

import java.util.List;

public class Category2Details {

    private String GoodsName;
    private String GoodsNum;
    private String Num;
    private String Brand;
    private String UnitName;
    private String Remark;
    private String SalePrice;
    private String Content;
    private String AnotherName;
    private String EvaluateCount;
    private String HPing;
    private String DZprice;
    private String DescImg;
    private String Img1;
    private String Img2;
    private String Img3;
    private String Img4;
    private String GoodsID;
    private String GuidedPrice;
    private String EntrepotID;

    public String getEntrepotID() {
        return EntrepotID;
    }

    public void setEntrepotID(String entrepotID) {
        EntrepotID = entrepotID;
    }

    public String getGuidedPrice() {
        return GuidedPrice;
    }

    public void setGuidedPrice(String guidedPrice) {
        GuidedPrice = guidedPrice;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getColumn1() {
        return Column1;
    }

    public void setColumn1(String column1) {
        Column1 = column1;
    }

    /**
     * Column1 is declared after its accessors but is an ordinary field with no special handling.
     */
    private String Column1;

    public List<HotrecommendedList> getList() {
        return list;
    }

    public void setList(List<HotrecommendedList> list) {
        this.list = list;
    }

    /**
     * Stays null until setList is called; the getter returns it unchanged.
     */
    private List<HotrecommendedList> list;


    /**
     * Because the stripped value is stored back, each call removes one more leading '~': "~~x"
     * gives "~x" on the first call and "x" on the second.
     */
    public String getDescImg() {
        // TextUtils.isEmpty is true for both null and "", so the [0] index below is only reached
        // on a non-empty string.
        if (!TextUtils.isEmpty(DescImg) && DescImg.toCharArray()[0] == '~') {
            DescImg = DescImg.substring(1, DescImg.length());
        }
        return DescImg;
    }

    public String getImg1() {
        // Same stripping and write-back as getDescImg; getImg2, getImg3 and getImg4 follow it too.
        if (!TextUtils.isEmpty(Img1) && Img1.toCharArray()[0] == '~') {
            Img1 = Img1.substring(1, Img1.length());

        }
        return Img1;
    }

    public String getImg2() {
        if (!TextUtils.isEmpty(Img2) && Img2.toCharArray()[0] == '~') {
            Img2 = Img2.substring(1, Img2.length());

        }
        return Img2;
    }

    public String getImg3() {
        if (!TextUtils.isEmpty(Img3) && Img3.toCharArray()[0] == '~') {
            Img3 = Img3.substring(1, Img3.length());

        }
        return Img3;
    }

    public String getImg4() {
        if (!TextUtils.isEmpty(Img4) && Img4.toCharArray()[0] == '~') {
            Img4 = Img4.substring(1, Img4.length());

        }
        return Img4;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public String getBrand() {
        return Brand;
    }

    public String getAnotherName() {
        return AnotherName;
    }

    public String getRemark() {
        // The literal string "null" is treated like a missing value; the "" result replaces the
        // field, overriding whatever setRemark stored.
        if (Remark == null || Remark.equals("null")) {
            Remark = "";
        }
        return Remark;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public String getGoodsNum() {
        return GoodsNum;
    }

    public String getEvaluateCount() {
        return EvaluateCount;
    }

    public String getContent() {
        return Content;
    }

    public String getNum() {
        return Num;
    }

    public String getHPing() {
        return HPing;
    }

    public String getDZprice() {
        return DZprice;
    }

    public void setDescImg(String descImg) {
        DescImg = descImg;
    }

    public void setImg1(String img1) {
        Img1 = img1;
    }

    public void setImg2(String img2) {
        Img2 = img2;
    }

    public void setImg3(String img3) {
        Img3 = img3;
    }

    public void setImg4(String img4) {
        Img4 = img4;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setAnotherName(String anotherName) {
        AnotherName = anotherName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public void setGoodsNum(String goodsNum) {
        GoodsNum = goodsNum;
    }

    public void setEvaluateCount(String evaluateCount) {
        EvaluateCount = evaluateCount;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setNum(String num) {
        Num = num;
    }

    /**
     * The parameter shadows the field, so this. is needed to assign it.
     */
    public void setHPing(String HPing) {
        this.HPing = HPing;
    }

    public void setDZprice(String DZprice) {
        this.DZprice = DZprice;
    }
}
