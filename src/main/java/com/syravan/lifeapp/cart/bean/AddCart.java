/*
 * Holds the goods name, id, count, warehouse id, kind and several prices for adding an item to the
 * cart, as plain string properties.
 */
package com.syravan.lifeapp.cart.bean;

/**
 * @describe 加入购物车bean
 */
public class AddCart {

    /**
     * Prices and Num are kept as strings. Any arithmetic on them must parse them first.
     */
    private String ActualUnitPrice;
    private String DiscountPrice;
    private String EntrepotID;
    private String GoodsID;
    private String GoodsKind;
    private String GoodsName;
    private String Num;
    private String SalesPrice;
    private String UnitName;
    private String UnitPrice;

    public String getActualUnitPrice() {
        return ActualUnitPrice;
    }

    public void setActualUnitPrice(String actualUnitPrice) {
        ActualUnitPrice = actualUnitPrice;
    }

    public String getGoodsKind() {
        return GoodsKind;
    }

    public void setGoodsKind(String goodsKind) {
        GoodsKind = goodsKind;
    }

    public String getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        DiscountPrice = discountPrice;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    /**
     * Unlike CartListInfo, these getters return stored values as they are, with no null or "null"
     * replacement.
     */
    public String getEntrepotID() {
        return EntrepotID;
    }

    public void setEntrepotID(String entrepotID) {
        EntrepotID = entrepotID;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public void setSalesPrice(String SalesPrice) {
        this.SalesPrice = SalesPrice;
    }

    public void setNum(String Num) {
        this.Num = Num;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public void setGoodsID(String GoodsID) {
        this.GoodsID = GoodsID;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public String getSalesPrice() {
        return SalesPrice;
    }

    public String getNum() {
        return Num;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getGoodsID() {
        return GoodsID;
    }
}
