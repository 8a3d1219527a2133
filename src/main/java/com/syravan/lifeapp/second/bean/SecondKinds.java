package com.syravan.lifeapp.second.bean;

import com.syravan.lifeapp.market.bean.ListGoodsCategory;

/**
 * 二手类别: same text/value shape as the market categories.
 */
public class SecondKinds extends ListGoodsCategory {
}
