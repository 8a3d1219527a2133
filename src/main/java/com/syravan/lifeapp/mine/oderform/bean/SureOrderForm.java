/*
 * Holds one order's record as strings: identifiers, creation, payment, delivery and completion
 * times, status, coupon, return, invoice and reservation fields, and the receiving user's address,
 * phone and university. Compared with OrderForm, it has no goods list or evaluation flag, and its
 * total and university fields use different names. Most accessors pass values through, but
 * getOrderID and getTotalPrice replace missing values with defaults and store them back, so a read
 * can change the field. Implementing Serializable lets the object go through Java serialization as
 * a whole.
 */
package com.syravan.lifeapp.mine.oderform.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SureOrderForm implements Serializable {

    private String OrderID;
    private String OrderCode;
    private String CreateDate;
    /**
     * Named in lower case, unlike the other fields, and read only through getTotalPrice, which
     * supplies the default.
     */
    private String totalPrice;
    private String OrderStatus;
    private String PayType;
    private String IsUsedCoupon;
    /**
     * Completion, delivery and delivery-start times are kept as unparsed strings, and no ordering
     * between them is checked here.
     */
    private String CompleteDate;
    private String DeliveryTime;
    private String StartDeliveryTime;
    private String PayTime;
    private String Remark;
    private String ReturnGoodsReason;
    private String IsReturnOrder;
    private String IsOpenInvoice;
    /**
     * Stored independently of IsOpenInvoice; this class does not require the two to agree.
     */
    private String InvoiceType;
    private String InvoiceID;
    private String AuditID;
    private String IsReserve;
    private String ReceiveStuInfoID;
    private String UserAddress;
    private String UserPhone;
    private String UniversityId;
    private String UniversityName;
    private String UserID;
    private String OrderNum;

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        OrderNum = orderNum;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * The null test comes first, so equals is never called on null. A missing ID or the text
     * "null" becomes "", while "" itself is kept as it is.
     */
    public String getOrderID() {
        if (OrderID == null || OrderID.equals("null")) {
            OrderID = "";
        }
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so null, "" and "null" all become "0" and are
     * stored back, while "12.50" is returned unchanged. Unlike getOrderID, an empty value here
     * gets a non-empty default.
     */
    public String getTotalPrice() {
        if (TextUtils.isEmpty(totalPrice) || "null".equals(totalPrice)) {
            totalPrice = "0";
        }
        return totalPrice;
    }

    /**
     * Stores the raw value, null included; the "0" default appears only when getTotalPrice is
     * read.
     */
    public void setTotalPrice(String TotalPrice) {
        this.totalPrice = TotalPrice;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getIsUsedCoupon() {
        return IsUsedCoupon;
    }

    public void setIsUsedCoupon(String isUsedCoupon) {
        IsUsedCoupon = isUsedCoupon;
    }

    public String getCompleteDate() {
        return CompleteDate;
    }

    public void setCompleteDate(String completeDate) {
        CompleteDate = completeDate;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getStartDeliveryTime() {
        return StartDeliveryTime;
    }

    public void setStartDeliveryTime(String startDeliveryTime) {
        StartDeliveryTime = startDeliveryTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getReturnGoodsReason() {
        return ReturnGoodsReason;
    }

    public void setReturnGoodsReason(String returnGoodsReason) {
        ReturnGoodsReason = returnGoodsReason;
    }

    public String getIsReturnOrder() {
        return IsReturnOrder;
    }

    public void setIsReturnOrder(String isReturnOrder) {
        IsReturnOrder = isReturnOrder;
    }

    public String getIsOpenInvoice() {
        return IsOpenInvoice;
    }

    public void setIsOpenInvoice(String isOpenInvoice) {
        IsOpenInvoice = isOpenInvoice;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }

    public String getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getAuditID() {
        return AuditID;
    }

    public void setAuditID(String auditID) {
        AuditID = auditID;
    }

    public String getIsReserve() {
        return IsReserve;
    }

    public void setIsReserve(String isReserve) {
        IsReserve = isReserve;
    }

    public String getReceiveStuInfoID() {
        return ReceiveStuInfoID;
    }

    public void setReceiveStuInfoID(String receiveStuInfoID) {
        ReceiveStuInfoID = receiveStuInfoID;
    }

    public String getUserAddress() {
        return UserAddress;
    }

    public void setUserAddress(String userAddress) {
        UserAddress = userAddress;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getUniversityId() {
        return UniversityId;
    }

    public void setUniversityId(String universityId) {
        UniversityId = universityId;
    }

    /**
     * Set separately from UniversityId, and nothing here checks that the two refer to the same
     * university.
     */
    public String getUniversityName() {
        return UniversityName;
    }

    public void setUniversityName(String universityName) {
        UniversityName = universityName;
    }
}
