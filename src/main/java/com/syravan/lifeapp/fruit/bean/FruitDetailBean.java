package com.syravan.lifeapp.fruit.bean;

/*
 * 商品详情介绍
 */
public class FruitDetailBean {

}
