/*
 * Holds one coupon record as plain String properties with getters and setters. CouponActivity
 * fills a list of these through Json2list from the server reply. When a coupon is picked, it reads
 * getValue and getM_DiscountId for the result intent.
 */
package com.syravan.lifeapp.Coupon.bean;

/**
 * 
 * @Title: 优惠券
 */


public class CouponBean {
	public String getM_DiscountId() {
		return M_DiscountId;
	}

	public void setM_DiscountId(String m_DiscountId) {
		M_DiscountId = m_DiscountId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getM_DiscountTypeId() {
		return M_DiscountTypeId;
	}

	public void setM_DiscountTypeId(String m_DiscountTypeId) {
		M_DiscountTypeId = m_DiscountTypeId;
	}

	public String getBeenUsed() {
		return BeenUsed;
	}

	public void setBeenUsed(String beenUsed) {
		BeenUsed = beenUsed;
	}

	public String getDateBegin() {
		return DateBegin;
	}

	public void setDateBegin(String dateBegin) {
		DateBegin = dateBegin;
	}

	public String getDateEnd() {
		return DateEnd;
	}

	public void setDateEnd(String dateEnd) {
		DateEnd = dateEnd;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValidDays() {
		return ValidDays;
	}

	public void setValidDays(String validDays) {
		ValidDays = validDays;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getDescribe() {
		return Describe;
	}

	public void setDescribe(String describe) {
		Describe = describe;
	}

	/**
	 * Every field is a String, even the used flag, the dates, the day count and the face value.
	 * Nothing here parses or checks them, so any numeric or date use must convert the text first.
	 */
	private String M_DiscountId;// 优惠券ID
	private String UserId;// 用户ID
	private String M_DiscountTypeId;// 优惠券类型ID
	private String BeenUsed;// 是否已经使用
	private String DateBegin;// 开始时间
	private String DateEnd;// 结束时间
	private String Name;// 优惠券名称
	private String ValidDays;// 优惠券有效期(天)
	private String Value;// 优惠券面值(元)
	private String Describe;// 描述說明

	
	
}
