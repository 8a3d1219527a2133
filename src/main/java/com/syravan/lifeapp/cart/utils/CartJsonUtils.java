/*
 * Turns a JSON reply into a list of Discount beans, one per object in the array that getData1Array
 * returns, copying seven string fields into each. A JSONException is printed and ends the loop, so
 * the caller gets whatever was built before it, possibly an empty list.
 */
package com.syravan.lifeapp.cart.utils;

import com.syravan.lifeapp.base.BaseJsonUtils;
import com.syravan.lifeapp.cart.bean.Discount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartJsonUtils extends BaseJsonUtils{

    public static List<Discount> getDiscountList(String strJson) {
        List<Discount> discounts = new ArrayList<Discount>();

        try {
            // A JSONException thrown here or by getJSONObject below jumps to the catch and skips
            // the remaining elements.
            JSONArray data1 = getData1Array(strJson);
            for (int i = 0; i < data1.length(); i++) {
                JSONObject jO = data1.getJSONObject(i);

                // optString yields an empty string for a missing key, so absent fields never throw
                // here.
                String UnitName = jO.optString("UnitName");
                String GoodsName = jO.optString("GoodsName");
                String GoodsID = jO.optString("GoodsID");
                String DZprice = jO.optString("DZprice");
                String Img1 = jO.optString("Img1");
                String MainEntrepotID = jO.optString("MainEntrepotID");
                String TypeID = jO.optString("TypeID");

                Discount discount = new Discount();
                discount.setMainEntrepotID(MainEntrepotID);
                discount.setTypeID(TypeID);
                discount.setUnitName(UnitName);
                discount.setGoodsName(GoodsName);
                discount.setGoodsID(GoodsID);
                discount.setDZprice(DZprice);
                discount.setImg1(Img1);

                discounts.add(discount);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return discounts;
    }



}
