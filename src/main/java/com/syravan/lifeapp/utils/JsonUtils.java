/*
 * Maps market and cart responses to beans field by field. It uses optString, so a missing field
 * becomes an empty string instead of an error, and every value, prices included, is kept as a
 * string. The result object comes from getResultObject, and the cart array from getDataArray.
 * getCategory2Details merges goods details from "data" with hot recommendations from "data2", and
 * reads the cart count from the same response. The status and ID helpers return "" when parsing
 * fails.
 */
package com.syravan.lifeapp.utils;

import com.syravan.lifeapp.base.BaseJsonUtils;
import com.syravan.lifeapp.cart.bean.CartListItem;
import com.syravan.lifeapp.market.bean.Category2Details;
import com.syravan.lifeapp.market.bean.HotrecommendedList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils extends BaseJsonUtils {
	
	/**
	 * 获取二级目录的详情信息
	 * 
	 * @param json
	 * @return
	 */
	public static List<Category2Details> getCategory2Details(String json) {
		List<Category2Details> detailsList = new ArrayList<Category2Details>();
		try {
			// 获取最外层获取总结果的JSONObject
			JSONObject jsonObject1 = getResultObject(json);
			// 获取最外层json数组
			JSONArray jsonArray=jsonObject1.getJSONArray("data");
			for (int i= 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
	
			String DescImg = jsonObject.optString("DescImg");
			String Img1 = jsonObject.optString("Img1");
			String Img2 = jsonObject.optString("Img2");
			String Img3 = jsonObject.optString("Img3");
			String Img4 = jsonObject.optString("Img4");
			String GoodsName = jsonObject.optString("GoodsName");
			String Brand = jsonObject.optString("Brand");
			String AnotherName = jsonObject.optString("AnotherName");
			String Remark = jsonObject.optString("Remark");
			String SalePrice = jsonObject.optString("SalePrice");
			String GoodsNum = jsonObject.optString("GoodsNum");
			String EvaluateCount = jsonObject.optString("EvaluateCount");
			String Content = jsonObject.optString("Content");
			String Num = jsonObject.optString("Num");
			String HPing = jsonObject.optString("HPing");
			String DZprice = jsonObject.optString("DZprice");
			String UnitName = jsonObject.optString("UnitName");
			String GoodsID = jsonObject.optString("GoodsID");
			String EntrepotID = jsonObject.optString("EntrepotID");
			Category2Details  details= new Category2Details();
			
			details.setDescImg(DescImg);
			details.setImg1(Img1);
			details.setImg2(Img2);
			details.setImg3(Img3);
			details.setImg4(Img4);
			details.setGoodsName(GoodsName);
			details.setBrand(Brand);
			details.setAnotherName(AnotherName);
			details.setRemark(Remark);
			details.setSalePrice(SalePrice);
			details.setGoodsNum(GoodsNum);
			details.setEvaluateCount(EvaluateCount);
			details.setContent(Content);
			details.setNum(Num);
			details.setHPing(HPing);
			details.setDZprice(DZprice);
			details.setGoodsID(GoodsID);
			details.setUnitName(UnitName);
			details.setEntrepotID(EntrepotID);
			detailsList.add(details);
			}
			// If "data2" is missing, the exception arrives after the details are built. The
			// details are still returned, but without recommendations or the cart count.
			JSONArray jsonArray2=jsonObject1.getJSONArray("data2");
			List<HotrecommendedList>lists = new ArrayList<HotrecommendedList>();
			for (int j = 0; j < jsonArray2.length(); j++) {
				JSONObject jsonObject2=jsonArray2.getJSONObject(j);
				String Img1=jsonObject2.optString("Img1");
				String AnotherName=jsonObject2.optString("AnotherName");
				String SalePrice=jsonObject2.optString("SalePrice");
				String DZprice=jsonObject2.optString("DZprice");
				
				HotrecommendedList list =  new HotrecommendedList();
				list.setImg1(Img1);
				list.setAnotherName(AnotherName);
				list.setSalePrice(SalePrice);
				list.setDZprice(DZprice);
				lists.add(list);
			}
				// The recommendations and the cart count are attached only to the first detail.
				// The size check keeps an empty "data" array from causing an
				// IndexOutOfBoundsException.
				if(detailsList.size()!=0){
					
				detailsList.get(0).setList(lists);
				// getCartGoodsNum parses the same json again from the start.
				detailsList.get(0).setColumn1(getCartGoodsNum(json));
				
			}
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailsList;
	}

	public static String getMsg(String json) {
		String msg = "";
		try {
			// 获取最外层获取总结果的JSONObject
			JSONObject jsonObject1 = getResultObject(json);
			// 获取第二层获取总结果的JSONObject[status]
			JSONObject js = jsonObject1.getJSONObject("status");
			// optString returns "" when msg is absent, which is the same value returned on
			// failure.
			msg = js.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static String getCode(String json) {
		String code = "";

		try {
			// 获取最外层获取总结果的JSONObject
			JSONObject jsonObject1 = getResultObject(json);
			// 获取第二层获取总结果的JSONObject[status]
			JSONObject js = jsonObject1.getJSONObject("status");
			code = js.optString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getCollectId(String json) {
		String collectid = "";

		try {
			// 获取最外层获取总结果的JSONObject
			JSONObject jsonObject1 = getResultObject(json);
			// 获取第二层获取总结果的JSONObject[data]
			JSONObject js1 = jsonObject1.getJSONObject("data");
			// The collect ID is read from the object under result.data, not from an array.
			collectid = js1.optString("SS_GoodsCollectId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectid;
	}

	/**
	 * 获取信息列表封装到对象中
	 * 
	 * @param json
	 * @return
	 */
	public static List<CartListItem> getCartListItem(String json) {
		List<CartListItem> lists = new ArrayList<CartListItem>();
		try {
			// 获取最外层数组
			JSONArray jsonArray = getDataArray(json);
			// 循环遍历获取对象
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String CartID = jsonObject.optString("CartID");
				String CartCode = jsonObject.optString("CartCode");
				String UserID = jsonObject.optString("UserID");
				String Remark = jsonObject.optString("Remark");
				String TotalAmt = jsonObject.optString("TotalAmt");
				// listinfo is read with getJSONArray, so a cart without it throws and stops the
				// loop. Carts parsed before that one are still returned.
				JSONArray jsonArray1 = jsonObject.getJSONArray("listinfo");
				List<CartListItem.CartListInfo> infos = new ArrayList<CartListItem.CartListInfo>();

				for (int j = 0; j < jsonArray1.length(); j++) {
					JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
					String TypeID = jsonObject1.optString("TypeID");
					String EntrepotID = jsonObject1.optString("EntrepotID");
					String GoodsID = jsonObject1.optString("GoodsID");
					String GoodsName = jsonObject1.optString("GoodsName");
					String Num = jsonObject1.optString("Num");
					String Remark1 = jsonObject1.optString("Remark");
					String CGID = jsonObject1.optString("CGID");
					String ActualUnitPrice = jsonObject1.optString("ActualUnitPrice");
					String UnitName = jsonObject1.optString("UnitName");
					String Img1 = jsonObject1.optString("Img1");
					String AnotherName = jsonObject1.optString("AnotherName");
					String kind = jsonObject1.optString("kind");
					String GoodsKind = jsonObject1.optString("GoodsKind");

					CartListItem.CartListInfo cartListInfo = new CartListItem.CartListInfo();
					cartListInfo.setTypeID(TypeID);
					cartListInfo.setKind(kind);
					cartListInfo.setGoodsKind(GoodsKind);
					cartListInfo.setEntrepotID(EntrepotID);
					cartListInfo.setGoodsID(GoodsID);
					cartListInfo.setGoodsName(GoodsName);
					cartListInfo.setNum(Num);
					cartListInfo.setRemark(Remark1);
					cartListInfo.setCGID(CGID);
					cartListInfo.setActualUnitPrice(ActualUnitPrice);
					cartListInfo.setUnitPrice(jsonObject1.optString("UnitPrice"));
					cartListInfo.setUnitName(UnitName);
					cartListInfo.setImg1(Img1);
					cartListInfo.setAnotherName(AnotherName);
					infos.add(cartListInfo);

				}

				CartListItem item = new CartListItem();
				item.setCartID(CartID);
				item.setCartCode(CartCode);
				item.setUserID(UserID);
				item.setRemark(Remark);
				item.setTotalAmt(TotalAmt);
				item.setListinfo(infos);
				lists.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	public static String getCartGoodsNum(String json) {
		String num = "0";
		try {
			// The "0" default survives only if getResultObject throws. When result exists but has
			// no totalnumber, optString gives "" instead.
			num = getResultObject(json).optString("totalnumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return num;
	}
	public static List<String> getImageUrl(String json){
		List<String> urls = new ArrayList<String>();
		try {
			// Expects a bare array of image paths. getString returns any non-string element in its
			// JSON text form.
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				
				String str = jsonArray.getString(i);
				urls.add(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return urls;
	}
}
