/*
 * Holds one order: identifiers, buyer and delivery details, status and payment fields, coupon and
 * invoice flags, and its list of OrderFormGoods line items. Every field except the evaluation flag
 * is a string, so amounts, dates and yes/no values are stored as given and are never parsed or
 * checked here. Accessors read and write fields directly, except getRemark, which turns a missing
 * remark into an empty string and stores that back. Implementing Serializable lets the whole
 * order, goods list included, go through Java serialization, which relies on OrderFormGoods being
 * serializable too.
 */
package com.syravan.lifeapp.mine.oderform.bean;

import java.io.Serializable;
import java.util.List;

public class OrderForm implements Serializable {

    private String OrderID;
    private String OrderCode;
    private String UserID;
    private String UserName;
    private String CartID;
    private String CartCode;
    private String UserPhone;
    private String UserAddress;
    private String ReceUniversityid;//大学ID
    private String ReceiveStuInfoID;
    private String ReceUniversityname;//大学名字
    private String OrderStatus;
    private String IsOpenInvoice;
    private String IsReturnOrder;
    private String IsUsedCoupon;
    /**
     * Kept as text, and this class does no arithmetic on it, so any rules about numeric format
     * belong to callers.
     */
    private String TotalAmt;
    private String CreateDate;
    private String DeliveryTime;
    private String Remark;
    private String PayType;
    private String PayTime;
    private String OrderNum;
    private String CouponsValue;
    /**
     * A primitive, so it reads false when never set, rather than null like the string fields.
     */
    private boolean IsEvaluation;
    private List<OrderFormGoods> Ordergoods;

    public boolean isEvaluation() {
        return IsEvaluation;
    }

    public void setIsEvaluation(boolean
                                        isEvaluation) {
        IsEvaluation = isEvaluation;
    }

    public String getCouponsValue() {
        return CouponsValue;
    }

    public void setCouponsValue(String couponsValue) {
        CouponsValue = couponsValue;
    }


    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    /**
     * Replaces null or the literal text "null" with "" and writes that back, so after one read the
     * field itself is empty. A remark set to "null" reads as "", while any other text, blanks
     * included, comes back unchanged.
     */
    public String getRemark() {
        if (Remark == null || "null".equals(Remark)) {
            Remark = "";
        }
        return Remark;
    }

    /**
     * Stores the value as given; the null and "null" cleanup happens only when getRemark is read.
     */
    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getReceUniversityid() {
        return ReceUniversityid;
    }

    public void setReceUniversityid(String receUniversityid) {
        ReceUniversityid = receUniversityid;
    }

    public String getReceiveStuInfoID() {
        return ReceiveStuInfoID;
    }

    public void setReceiveStuInfoID(String receiveStuInfoID) {
        ReceiveStuInfoID = receiveStuInfoID;
    }

    public String getReceUniversityname() {
        return ReceUniversityname;
    }

    public void setReceUniversityname(String receUniversityname) {
        ReceUniversityname = receUniversityname;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getCartID() {
        return CartID;
    }

    public void setCartID(String cartID) {
        CartID = cartID;
    }

    public String getCartCode() {
        return CartCode;
    }

    public void setCartCode(String cartCode) {
        CartCode = cartCode;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserAddress() {
        return UserAddress;
    }

    public void setUserAddress(String userAddress) {
        UserAddress = userAddress;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    /**
     * The status is a raw string, and nothing here maps its values to states.
     */
    public String getOrderStatus() {
        return OrderStatus;
    }


    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getIsOpenInvoice() {
        return IsOpenInvoice;
    }

    public void setIsOpenInvoice(String isOpenInvoice) {
        IsOpenInvoice = isOpenInvoice;
    }

    public String getIsReturnOrder() {
        return IsReturnOrder;
    }

    public void setIsReturnOrder(String isReturnOrder) {
        IsReturnOrder = isReturnOrder;
    }

    public String getIsUsedCoupon() {
        return IsUsedCoupon;
    }

    public void setIsUsedCoupon(String isUsedCoupon) {
        IsUsedCoupon = isUsedCoupon;
    }

    public String getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        TotalAmt = totalAmt;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this order. It is null until setOrdergoods is called.
     */
    public List<OrderFormGoods> getOrdergoods() {
        return Ordergoods;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setOrdergoods(List<OrderFormGoods> ordergoods) {
        Ordergoods = ordergoods;
    }

}
