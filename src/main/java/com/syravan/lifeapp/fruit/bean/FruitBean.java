/*
 * A plain data holder for one goods item, with every value, prices included, kept as a string.
 * Most getters and setters pass values straight through. The two image-path getters, getImg1 and
 * getDescImg, also rewrite their field when it starts with '~', so the stored value changes the
 * first time either is read.
 */
package com.syravan.lifeapp.fruit.bean;

import android.text.TextUtils;

public class FruitBean {
	private String GoodsID;
	private String MainEntrepotID;
	private String GoodsCode;
	private String GoodsName;
	private String Img1;
	private String AnotherName;
	private String SalePrice;//原价
	private String discount;//升级折扣
	private String discountprice;//折后价
	
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}
	private String UnitName;
	/**
	 * Strips one leading '~' and writes the result back into DescImg, so "~a.jpg" reads as "a.jpg"
	 * from then on. Each call strips at most one: "~~a" gives "~a" on the first call and "a" on
	 * the second. Null or empty values are returned unchanged.
	 */
	public String getDescImg() {
		if(!TextUtils.isEmpty(DescImg)){
			if(DescImg.toCharArray()[0]=='~'){
				DescImg = DescImg.substring(1, DescImg.length());
			}
		}
		return DescImg;
	}
	public void setDescImg(String descImg) {
		DescImg = descImg;
	}
	private String DescImg;
	private String AttrName;
	private String GuiGe;
	public String getAttrName() {
		return AttrName;
	}
	public void setAttrName(String attrName) {
		AttrName = attrName;
	}
	
	public String getGuiGe() {
		return GuiGe;
	}
	public void setGuiGe(String guiGe) {
		GuiGe = guiGe;
	}
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public String getMainEntrepotID() {
		return MainEntrepotID;
	}
	public void setMainEntrepotID(String mainEntrepotID) {
		MainEntrepotID = mainEntrepotID;
	}
	public String getGoodsCode() {
		return GoodsCode;
	}
	public void setGoodsCode(String goodsCode) {
		GoodsCode = goodsCode;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	/**
	 * Same one-character '~' stripping as getDescImg, also stored back into Img1.
	 */
	public String getImg1() {
		if(!TextUtils.isEmpty(Img1)){
			if(Img1.toCharArray()[0]=='~'){
				Img1 = Img1.substring(1, Img1.length());
			}
		}
		return Img1;
	}
	public void setImg1(String img1) {
		Img1 = img1;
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDiscountprice() {
		return discountprice;
	}
	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}
	
}
