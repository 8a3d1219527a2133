package com.syravan.lifeapp.home.bean;

import com.syravan.lifeapp.market.bean.Category2ListItem;

/**
 * 猜你喜欢: a goods row like the category lists.
 */
public class HomeLike extends Category2ListItem {
}
