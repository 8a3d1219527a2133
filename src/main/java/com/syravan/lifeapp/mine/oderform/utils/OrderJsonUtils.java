/*
 * Turns order JSON responses into order beans using static methods that rely on the BaseJsonUtils
 * helpers to find the payload inside the response string. getOrderForm builds one SureOrderForm.
 * getOrderFormList walks a data array into SureOrderForm entries. getOrderFormList2 walks a data
 * array into OrderForm entries, each holding its own list of OrderFormGoods lines, and
 * getTotalPrice reads a single price. No state is shared: each call parses its own json argument.
 * JSONException is caught and printed inside every method, which then returns what it has built so
 * far, so callers get empty or partial results rather than that exception.
 */
package com.syravan.lifeapp.mine.oderform.utils;

import com.syravan.lifeapp.base.BaseJsonUtils;
import com.syravan.lifeapp.mine.oderform.bean.OrderForm;
import com.syravan.lifeapp.mine.oderform.bean.OrderFormGoods;
import com.syravan.lifeapp.mine.oderform.bean.SureOrderForm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and extends BaseJsonUtils so that getDataObject, getData1Object,
 * getResultObject and getDataArray can be called without qualification.
 */
public class OrderJsonUtils extends BaseJsonUtils {


    /**
     * Builds one SureOrderForm from a single-order response, where order chooses which base helper
     * locates the order object and the total comes from a separate lookup. The returned object is
     * never null: if the first lookup throws, every field keeps its default value.
     */
    public static SureOrderForm getOrderForm(String json,String order){
        SureOrderForm orderForm = new SureOrderForm();
        JSONObject dataObject;
        try {
            // order must not be null, since equals is called on it. The match is exact and
            // case-sensitive, so "Goods" or any other value takes the getData1Object path.
            if(order.equals("goods")){
                dataObject = getDataObject(json);
            }else {
                dataObject = getData1Object(json);
            }
            // optString gives "" for an absent key and the text form for other values, e.g. an
            // OrderID of 42 becomes "42", so missing fields never throw here.
            String UserID = dataObject.optString("UserID");
            String OrderID = dataObject.optString("OrderID");
            String OrderCode = dataObject.optString("OrderCode");
            String CreateDate = dataObject.optString("CreateDate");
            String OrderStatus = dataObject.optString("OrderStatus");
            String PayType = dataObject.optString("PayType");
            String IsUsedCoupon = dataObject.optString("IsUsedCoupon");
            String CompleteDate = dataObject.optString("CompleteDate");
            String DeliveryTime = dataObject.optString("DeliveryTime");
            String StartDeliveryTime = dataObject.optString("StartDeliveryTime");
            String PayTime = dataObject.optString("PayTime");
            String Remark = dataObject.optString("Remark");
            String ReturnGoodsReason = dataObject.optString("ReturnGoodsReason");
            String IsReturnOrder = dataObject.optString("IsReturnOrder");
            String IsOpenInvoice = dataObject.optString("IsOpenInvoice");
            String InvoiceType = dataObject.optString("InvoiceType");
            String InvoiceID = dataObject.optString("InvoiceID");
            String AuditID = dataObject.optString("AuditID");
            String IsReserve = dataObject.optString("IsReserve");
            String ReceiveStuInfoID = dataObject.optString("ReceiveStuInfoID");
            String UserAddress = dataObject.optString("UserAddress");
            String UserPhone = dataObject.optString("UserPhone");
            String UniversityId = dataObject.optString("UniversityId");
            String UniversityName = dataObject.optString("UniversityName");
            orderForm.setDeliveryTime(DeliveryTime);
            orderForm.setCompleteDate(CompleteDate);
            orderForm.setIsUsedCoupon(IsUsedCoupon);
            orderForm.setPayType(PayType);
            orderForm.setOrderStatus(OrderStatus);
            orderForm.setPayTime(PayTime);
            orderForm.setOrderCode(OrderCode);
            orderForm.setUserPhone(UserPhone);
            orderForm.setUserID(UserID);
            orderForm.setUserAddress(UserAddress);
            orderForm.setUniversityName(UniversityName);
            orderForm.setUniversityId(UniversityId);
            // totalPrice is not read from the order object but from the result object of the same
            // json, which is located again. If that lookup throws, the earlier setters have
            // already run, and the form comes back filled except for totalPrice and every field
            // set after it.
            String totalPrice = getResultObject(json).optString("totalPrice");
            orderForm.setTotalPrice(totalPrice);
            orderForm.setStartDeliveryTime(StartDeliveryTime);
            orderForm.setReturnGoodsReason(ReturnGoodsReason);
            orderForm.setOrderID(OrderID);
            orderForm.setIsReserve(IsReserve);
            orderForm.setAuditID(AuditID);
            orderForm.setCreateDate(CreateDate);
            orderForm.setIsReturnOrder(IsReturnOrder);
            orderForm.setReceiveStuInfoID(ReceiveStuInfoID);
            orderForm.setInvoiceID(InvoiceID);
            orderForm.setInvoiceType(InvoiceType);
            orderForm.setIsOpenInvoice(IsOpenInvoice);
            orderForm.setRemark(Remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderForm;
    }
    /**
     * Converts each element of the data array into a SureOrderForm, keeping array order. An empty
     * array gives an empty list.
     */
    public static List<SureOrderForm> getOrderFormList(String json){
        List<SureOrderForm> orderForm = new ArrayList<SureOrderForm>();
        JSONArray dataArray;
        try {
            // If getDataArray throws, the loop never starts and an empty list is returned.
            dataArray = getDataArray(json);
            for (int j = 0; j < dataArray.length(); j++) {
                // getJSONObject throws when element j is not an object, and the catch then ends
                // the loop. The list keeps only the earlier orders, e.g. a bad third element
                // returns two entries.
                JSONObject dataObject = dataArray.getJSONObject(j);
                String UserID = dataObject.optString("UserID");
                String OrderID = dataObject.optString("OrderID");
                String OrderCode = dataObject.optString("OrderCode");
                String CreateDate = dataObject.optString("CreateDate");
                String TotalAmt = dataObject.optString("TotalAmt");
                String OrderStatus = dataObject.optString("OrderStatus");
                String PayType = dataObject.optString("PayType");
                String IsUsedCoupon = dataObject.optString("IsUsedCoupon");
                String CompleteDate = dataObject.optString("CompleteDate");
                String DeliveryTime = dataObject.optString("DeliveryTime");
                String StartDeliveryTime = dataObject.optString("StartDeliveryTime");
                String PayTime = dataObject.optString("PayTime");
                String Remark = dataObject.optString("Remark");
                String ReturnGoodsReason = dataObject.optString("ReturnGoodsReason");
                String IsReturnOrder = dataObject.optString("IsReturnOrder");
                String IsOpenInvoice = dataObject.optString("IsOpenInvoice");
                String InvoiceType = dataObject.optString("InvoiceType");
                String InvoiceID = dataObject.optString("InvoiceID");
                String AuditID = dataObject.optString("AuditID");
                String IsReserve = dataObject.optString("IsReserve");
                String ReceiveStuInfoID = dataObject.optString("ReceiveStuInfoID");
                String UserAddress = dataObject.optString("UserAddress");
                String UserPhone = dataObject.optString("UserPhone");
                String UniversityId = dataObject.optString("UniversityId");
                String UniversityName = dataObject.optString("UniversityName");
                String OrderNum = dataObject.optString("OrderNum");

                SureOrderForm orderForm1 = new SureOrderForm();
                orderForm1.setDeliveryTime(DeliveryTime);
                orderForm1.setCompleteDate(CompleteDate);
                orderForm1.setIsUsedCoupon(IsUsedCoupon);
                orderForm1.setPayType(PayType);
                orderForm1.setOrderStatus(OrderStatus);
                orderForm1.setPayTime(PayTime);
                orderForm1.setOrderCode(OrderCode);
                orderForm1.setUserPhone(UserPhone);
                orderForm1.setUserID(UserID);
                orderForm1.setUserAddress(UserAddress);
                orderForm1.setUniversityName(UniversityName);
                orderForm1.setUniversityId(UniversityId);
                orderForm1.setStartDeliveryTime(StartDeliveryTime);
                orderForm1.setReturnGoodsReason(ReturnGoodsReason);
                orderForm1.setOrderID(OrderID);
                orderForm1.setIsReserve(IsReserve);
                orderForm1.setAuditID(AuditID);
                orderForm1.setCreateDate(CreateDate);
                orderForm1.setIsReturnOrder(IsReturnOrder);
                orderForm1.setReceiveStuInfoID(ReceiveStuInfoID);
                orderForm1.setInvoiceID(InvoiceID);
                orderForm1.setInvoiceType(InvoiceType);
                orderForm1.setIsOpenInvoice(IsOpenInvoice);
                orderForm1.setRemark(Remark);
                // Unlike getOrderForm, these entries carry OrderNum, and no totalPrice is set on
                // them.
                orderForm1.setOrderNum(OrderNum);

                // Each entry is added only after all its setters have run, so the list never holds
                // a half-filled form.
                orderForm.add(orderForm1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderForm;
    }

    /**
     * Returns the totalPrice text from the result object. The result is "" when the key is absent
     * or the lookup throws.
     */
    public static String getTotalPrice(String json){
        String totalPrice = "";
        try {
            totalPrice = getResultObject(json).optString("totalPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPrice;
    }

    /**
     * Builds OrderForm entries from the data array in array order, parsing each entry's Ordergoods
     * array into OrderFormGoods lines first.
     */
    public static List<OrderForm> getOrderFormList2(String json){
        List<OrderForm> orderForm = new ArrayList<OrderForm>();
        JSONArray dataArray;
        try {
            // A failure here returns an empty list, the same as in getOrderFormList.
            dataArray = getDataArray(json);
            for (int j = 0; j < dataArray.length(); j++) {
                JSONObject dataObject = dataArray.getJSONObject(j);
                String UserID = dataObject.optString("UserID");
                String CartID = dataObject.optString("CartID");
                String CartCode = dataObject.optString("CartCode");
                String UserPhone = dataObject.optString("UserPhone");
                String UserName = dataObject.optString("UserName");
                String UserAddress = dataObject.optString("UserAddress");
                String OrderCode = dataObject.optString("OrderCode");
                String OrderStatus = dataObject.optString("OrderStatus");
                String IsOpenInvoice = dataObject.optString("IsOpenInvoice");
                String IsReturnOrder = dataObject.optString("IsReturnOrder");
                String IsUsedCoupon = dataObject.optString("IsUsedCoupon");
                String TotalAmt = dataObject.optString("TotalAmt");
                String CreateDate = dataObject.optString("CreateDate");
                String DeliveryTime = dataObject.optString("DeliveryTime");
                String OrderID = dataObject.optString("OrderID");
                String PayTime = dataObject.optString("PayTime");
                String Remark = dataObject.optString("Remark");
                String PayType = dataObject.optString("PayType");
                String CouponsValue = dataObject.optString("CouponsValue");
                // optBoolean yields false when IsEvaluation is absent or is not a boolean value.
                // It also accepts the strings "true" and "false".
                boolean IsEvaluation = dataObject.optBoolean("IsEvaluation");
                String ReceUniversityid = dataObject.optString("ReceUniversityid");
                String ReceUniversityname = dataObject.optString("ReceUniversityname");
                String ReceiveStuInfoID = dataObject.optString("ReceiveStuInfoID");

                String OrderNum = dataObject.optString("OrderNum");
                // Unlike the optString reads, getJSONArray requires Ordergoods. If the key is
                // missing or not an array, the JSONException ends the whole outer loop, dropping
                // this order and every later one.
                JSONArray ordergoods = dataObject.getJSONArray("Ordergoods");
                List<OrderFormGoods> orderGoods = new ArrayList<OrderFormGoods>();
                for (int i = 0; i < ordergoods.length(); i++) {
                    JSONObject ordergoodsobj= ordergoods.getJSONObject(i);
                    String OGID = ordergoodsobj.optString("OGID");
                    String img = ordergoodsobj.optString("img");
                    // OrderID1 and Remark1 hold the line's own OrderID and Remark, kept apart from
                    // the order-level OrderID and Remark read above.
                    String OrderID1 = ordergoodsobj.optString("OrderID");
                    String GoodsID = ordergoodsobj.optString("GoodsID");
                    String GoodsName = ordergoodsobj.optString("GoodsName");
                    String SpecificationModel = ordergoodsobj.optString("SpecificationModel");
                    String UnitID = ordergoodsobj.optString("UnitID");
                    String UnitName = ordergoodsobj.optString("UnitName");
                    String UnitPrice = ordergoodsobj.optString("UnitPrice");
                    String Num = ordergoodsobj.optString("Num");
                    String EntrepotID = ordergoodsobj.optString("EntrepotID");
                    String ActualUnitPrice = ordergoodsobj.optString("ActualUnitPrice");
                    String Remark1 = ordergoodsobj.optString("Remark");
                    // The line's img value is read above and set on the bean together with
                    // GoodsKind below.
                    String GoodsKind = ordergoodsobj.optString("GoodsKind");
                    OrderFormGoods orderFormGoods = new OrderFormGoods();
                    orderFormGoods.setOGID(OGID);
                    orderFormGoods.setOrderID(OrderID1);
                    orderFormGoods.setGoodsID(GoodsID);
                    orderFormGoods.setGoodsName(GoodsName);
                    orderFormGoods.setSpecificationModel(SpecificationModel);
                    orderFormGoods.setUnitID(UnitID);
                    orderFormGoods.setUnitName(UnitName);
                    orderFormGoods.setUnitPrice(UnitPrice);
                    orderFormGoods.setNum(Num);
                    orderFormGoods.setEntrepotID(EntrepotID);
                    orderFormGoods.setActualUnitPrice(ActualUnitPrice);
                    orderFormGoods.setRemark(Remark1);
                    orderFormGoods.setImg(img);
                    orderFormGoods.setGoodsKind(GoodsKind);
                    // Goods lines keep the order of the Ordergoods array. An empty array leaves
                    // the order with an empty list rather than null.
                    orderGoods.add(orderFormGoods);
                }

                // The OrderForm is created only after its goods loop finishes, so a bad goods
                // element throws before this order exists and it never reaches the list.
                OrderForm orderForm1 = new OrderForm();
                orderForm1.setDeliveryTime(DeliveryTime);
                orderForm1.setCartID(CartID);
                orderForm1.setIsUsedCoupon(IsUsedCoupon);
                orderForm1.setCartCode(CartCode);
                orderForm1.setOrderStatus(OrderStatus);
                orderForm1.setPayTime(PayTime);
                orderForm1.setOrderCode(OrderCode);
                orderForm1.setUserPhone(UserPhone);
                orderForm1.setUserID(UserID);
                orderForm1.setPayType(PayType);
                orderForm1.setUserAddress(UserAddress);
                orderForm1.setUserName(UserName);
                orderForm1.setTotalAmt(TotalAmt);
                orderForm1.setOrderID(OrderID);
                orderForm1.setCouponsValue(CouponsValue);
                orderForm1.setCreateDate(CreateDate);
                orderForm1.setIsReturnOrder(IsReturnOrder);
                orderForm1.setIsOpenInvoice(IsOpenInvoice);
                orderForm1.setOrderNum(OrderNum);
                orderForm1.setRemark(Remark);
                // The goods list built above is attached before the order is added, so every
                // listed order already has its lines.
                orderForm1.setOrdergoods(orderGoods);
                orderForm1.setReceUniversityid(ReceUniversityid);
                orderForm1.setReceiveStuInfoID(ReceiveStuInfoID);
                orderForm1.setReceUniversityname(ReceUniversityname);
                orderForm1.setIsEvaluation(IsEvaluation);
                orderForm.add(orderForm1);
            }
        } catch (JSONException e) {
            // As in the other methods, the partial list built so far is returned, e.g. a failure
            // on the fourth order still returns the first three.
            e.printStackTrace();
        }
        return orderForm;
    }
}
