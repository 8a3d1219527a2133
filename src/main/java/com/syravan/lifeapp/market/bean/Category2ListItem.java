/*
 * Holds one row of a goods listing as strings; CategoryItemListAdapter reads the image, name,
 * prices and ids to draw and open each row. Most getters return fields as stored. getImg1 strips
 * one leading '~' and stores the result. getGoodsNum and getEvaluateCount replace null or empty
 * with "0" and store it, so they never return null. getHPing converts a fractional rating into a
 * whole-number percentage string without storing it.
 */
package com.syravan.lifeapp.market.bean;

import android.text.TextUtils;

public class Category2ListItem {

    private String UnitID;
    private String EntrepotID;
    private String GoodsID;
    private String GoodsName;
    private String MainEntrepotID;
    private String AnotherName;
    private String TypeID;
    private String Img1;
    private String Column3;
    private String GoodsCode;
    private String SpecificationModel;
    private String SalePrice;
    private String CreateDate;
    private String UniversityId;
    private String UniversityName;

    public void setImg1(String img1) {
        Img1 = img1;
    }

    public void setAnotherName(String anotherName) {
        AnotherName = anotherName;
    }

    public void setImgAndWordsDesc(String imgAndWordsDesc) {
        ImgAndWordsDesc = imgAndWordsDesc;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    private String Brand;

    public String getCreateDate() {

        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setMainEntrepotID(String mainEntrepotID) {
        MainEntrepotID = mainEntrepotID;
    }

    public void setDiscountID(String discountID) {
        DiscountID = discountID;
    }

    public String getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(String discountRate) {
        DiscountRate = discountRate;
    }

    private String GoodsNum;
    private String GuidedPrice;
    private String DiscountID;
    private String DiscountRate;
    private String UnitName;
    private String IsCollect;
    private String TypeName;
    private String EntrepotIDs;
    private String EntrepotNames;
    private String ImgAndWordsDesc;
    private String HPing;
    private String DZprice;
    private String EvaluateCount;

    public void setEvaluateCount(String evaluateCount) {
        EvaluateCount = evaluateCount;
    }

    public void setHPing(String HPing) {
        this.HPing = HPing;
    }

    public void setDZprice(String DZprice) {
        this.DZprice = DZprice;
    }

    public String getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(String isCollect) {
        IsCollect = isCollect;
    }

    public String getImg1() {
        // isEmpty covers null and "", guarding the index; a '~' prefix is removed once per call
        // and kept, e.g. "~/a.jpg" becomes "/a.jpg".
        if (!TextUtils.isEmpty(Img1) && Img1.toCharArray()[0] == '~') {
            Img1 = Img1.substring(1, Img1.length());
        }
        return Img1;
    }

    public String getAnotherName() {
        return AnotherName;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }

    /**
     * May be null; the adapter treats a null guided price as no discount and hides the old price.
     */
    public String getGuidedPrice() {
        return GuidedPrice;
    }

    public void setGuidedPrice(String guidedPrice) {
        GuidedPrice = guidedPrice;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public String getImgAndWordsDesc() {
        return ImgAndWordsDesc;
    }

    public String getMainEntrepotID() {
        return MainEntrepotID;
    }

    public String getDiscountID() {
        return DiscountID;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsNum() {
        // Null or empty becomes "0" and is written back, so later reads and setters see "0" too.
        if (TextUtils.isEmpty(GoodsNum)){
            GoodsNum = "0";
        }
        return GoodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        GoodsNum = goodsNum;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public String getSpecificationModel() {
        return SpecificationModel;
    }

    public void setSpecificationModel(String specificationModel) {
        SpecificationModel = specificationModel;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getEntrepotID() {
        return EntrepotID;
    }

    public void setEntrepotID(String entrepotID) {
        EntrepotID = entrepotID;
    }

    public String getColumn3() {
        return Column3;
    }

    public void setColumn3(String column3) {
        Column3 = column3;
    }

    public String getGoodsCode() {
        return GoodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        GoodsCode = goodsCode;
    }

    public String getUniversityId() {
        return UniversityId;
    }

    public void setUniversityId(String universityId) {
        UniversityId = universityId;
    }

    public String getUniversityName() {
        return UniversityName;
    }

    public void setUniversityName(String universityName) {
        UniversityName = universityName;
    }

    public String getEntrepotIDs() {
        return EntrepotIDs;
    }

    public void setEntrepotIDs(String entrepotIDs) {
        EntrepotIDs = entrepotIDs;
    }

    public String getEntrepotNames() {
        return EntrepotNames;
    }

    public void setEntrepotNames(String entrepotNames) {
        EntrepotNames = entrepotNames;
    }

    public String getEvaluateCount() {
        // Defaults to "0" like getGoodsNum; the adapter's equals("0") check therefore never sees
        // null.
        if (TextUtils.isEmpty(EvaluateCount)){
            EvaluateCount = "0";
        }
        return EvaluateCount;
    }

    public String getHPing() {
        // Parses the stored value, multiplies by 100 and truncates toward zero, e.g. "0.956" gives
        // 95.6, then 95, then "95". A null field throws NullPointerException and non-numeric text
        // throws NumberFormatException.
        return (int)(Double.parseDouble(HPing) * 100) + "";
    }

    public String getDZprice() {
        return DZprice;
    }
}
