/*
 * Holds one line item of an order as strings: goods identity, name, specification, unit, prices,
 * quantity, remark, image path and kind. Accessors pass values straight through, except getImg,
 * which trims a leading '~' from the image path and saves the trimmed value back into the field.
 */
package com.syravan.lifeapp.mine.oderform.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One line item of an order, linked to its order through OrderID. Serializable like OrderForm,
 * so an OrderForm holding these can be serialized whole.
 */
public class OrderFormGoods implements Serializable {

    private String OGID;
    private String OrderID;
    private String GoodsID;
    private String GoodsName;
    private String SpecificationModel;
    private String UnitID;
    private String UnitName;
    /**
     * Prices and quantity are kept as strings, and nothing here parses or multiplies them, so any
     * line totals are computed by callers.
     */
    private String UnitPrice;
    private String Num;
    private String EntrepotID;
    private String ActualUnitPrice;
    private String Remark;
    private String img;
    private String GoodsKind;

    public String getGoodsKind() {
        return GoodsKind;
    }

    public void setGoodsKind(String goodsKind) {
        GoodsKind = goodsKind;
    }

    /**
     * TextUtils.isEmpty guards both null and "", so reading the first character cannot fail, and
     * each call removes at most one '~'.
     */
    public String getImg() {
        // strip a leading '~' from the image path
        if (!TextUtils.isEmpty(img) && '~' == img.toCharArray()[0]) {
            // The result is written back, so with "~~/a.png" the first call returns "~/a.png" and
            // the next returns "/a.png". A lone "~" becomes "".
            img = img.substring(1, img.length());
        }
        return img;
    }

    /**
     * Stores the raw path, tilde included; trimming happens only on read.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public String getOGID() {
        return OGID;
    }

    public void setOGID(String OGID) {
        this.OGID = OGID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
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

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getEntrepotID() {
        return EntrepotID;
    }

    public void setEntrepotID(String entrepotID) {
        EntrepotID = entrepotID;
    }

    public String getActualUnitPrice() {
        return ActualUnitPrice;
    }

    public void setActualUnitPrice(String actualUnitPrice) {
        ActualUnitPrice = actualUnitPrice;
    }

    /**
     * Unlike OrderForm.getRemark, this returns null or "null" unchanged.
     */
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
