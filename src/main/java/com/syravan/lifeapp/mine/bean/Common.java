/*
 * Plain holder for one goods entry's values, all kept as strings. It carries both a goods-collect
 * id and a footprint id, so one type can stand for either kind of entry. Every accessor reads or
 * writes its field directly except getImg1, which rewrites the stored image path before returning
 * it.
 */
package com.syravan.lifeapp.mine.bean;

public class Common {

    private String SS_GoodsCollectId;
    private String Status;
    private String UserId;
    private String GoodsID;
    private String Img1;
    private String GoodsName;
    private String AnotherName;
    /**
     * Prices stay strings, so no parsing, rounding or currency formatting happens in this class.
     */
    private String SalePrice;
    private String TypeID;
    private String TypeName;
    private String Type;
    /**
     * Dates are kept as received text and are not parsed here.
     */
    private String CreateDate;
    private String DateModified;
    private String DZprice;
    private String Brand;

    public String getSS_MyFootPrintId() {
        return SS_MyFootPrintId;
    }

    public void setSS_MyFootPrintId(String SS_MyFootPrintId) {
        this.SS_MyFootPrintId = SS_MyFootPrintId;
    }

    /**
     * Declared after its accessors; field order does not affect how Java compiles the class.
     */
    private String SS_MyFootPrintId;
    private String MainEntrepotID;

    public String getMainEntrepotID() {
        return MainEntrepotID;
    }

    public void setMainEntrepotID(String mainEntrepotID) {
        MainEntrepotID = mainEntrepotID;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getSS_GoodsCollectId() {
        return SS_GoodsCollectId;
    }

    public void setSS_GoodsCollectId(String SS_GoodsCollectId) {
        this.SS_GoodsCollectId = SS_GoodsCollectId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }

    /**
     * The length check keeps an empty string from being indexed, so "" is returned unchanged.
     */
    public String getImg1() {

        // strip the leading "~" of server-relative image paths
        if (this.Img1 != null && this.Img1.length() > 0 && '~' == this.Img1.toCharArray()[0]) {
           // Example: "~/upload/a.jpg" becomes "/upload/a.jpg", and the field keeps the shortened
           // value for later calls.
           this.Img1 = this.Img1.substring(1,this.Img1.length());
        }
        return Img1;
    }

    public void setImg1(String img1) {
        Img1 = img1;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getAnotherName() {
        return AnotherName;
    }

    public void setAnotherName(String anotherName) {
        AnotherName = anotherName;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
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

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getDateModified() {
        return DateModified;
    }

    public void setDateModified(String dateModified) {
        DateModified = dateModified;
    }

    /**
     * Returned as stored, with no link to SalePrice.
     */
    public String getDZprice() {
        return DZprice;
    }

    public void setDZprice(String DZprice) {
        this.DZprice = DZprice;
    }
}
