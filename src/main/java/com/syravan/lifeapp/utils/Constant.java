/*
 * Holds request codes and server endpoints. IP is read from the system property lifeapp.ip, with a
 * default, when the class initialises. Every URL is concatenated from it at that moment, so
 * changing the property later has no effect.
 */
package com.syravan.lifeapp.utils;

public class Constant {

	/**
	 * REFRESH, REGISTER_CHOOSE_UNIVERSITY_CODE and CHOOSE_ADDRESS_CODE are all 0, so one result
	 * handler cannot tell them apart by code alone.
	 */
	public static final int REFRESH = 0;
	public static final int REGISTER_CHOOSE_UNIVERSITY_CODE = 0;

	public static final int CHOOSE_ADDRESS_CODE=0;//选择地址
	public static final int CHOOSE_SCHOOL_REGSION_CODE=1;//选择区域
	public static final int CHOOSE_BUILDER_NUMBER_CODE=2;//选择楼号
	
	
	public static final String IP = System.getProperty("lifeapp.ip", "http://203.0.113.10:12804");
	public static final String COMMON_URL = IP + "/School/CommonInterface.aspx";
	// 二手商圈
	public static final String SECOND_HAND_URL =IP + "/CRM/SH_SecondHandGood.aspx";
	// 购物车
	public static final String SCHOOL_MARKET_MANAGER_URL = IP + "/ShoppingCart/ShoppingCart.aspx";
	// 物流
	public static final String SALES_MANAGER_URL = IP + "/CRM/RepertoryController.aspx";
	// 优惠券
	public static final String DISCOUNT_COUPON_URL = IP + "/Mine/Discount.aspx";
	// 地址管理
	public static final String ADDRESS_MANAGER_URL=IP+"/CRM/SS_AddressManager.aspx";
	// 特卖
	public static final String SPECIAL_SALE_URL=IP+"/CRM/SpecialSaleGoods.aspx";

	
	/**
	 * 上传头像
	 */
	public static final String ACTION = "?action=UploadImg" + "&" // 动作
			+ "UserImgName=" + "a.jpg" + "&" + "userid=";

}
