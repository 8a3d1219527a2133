package com.syravan.lifeapp.fruit.bean;

import com.syravan.lifeapp.market.bean.ListGoodsCategory;

/**
 * 水果分类: same action and text/value shape as the market categories.
 */
public class FruitAllBean extends ListGoodsCategory {
}
