/*
 * Holds static lookup tables for the tab bar and the cart tabs, with each pair of arrays matched
 * by index.
 */
package com.syravan.lifeapp;

import com.syravan.lifeapp.cart.activity.CartListActivity1;
import com.syravan.lifeapp.fruit.activity.FruitActivity;
import com.syravan.lifeapp.home.activity.HomeActivity;
import com.syravan.lifeapp.market.activity.MarketActivity;
import com.syravan.lifeapp.mine.activity.MineActivity;

public class TabHostUtils {

    public static final class TabValue{
        public static String[] mTabTextArray = {"首页","校超","二手","购物车","我的"};

        /**
         * Entry i here belongs to mTabTextArray[i], and both arrays have five entries; adding or
         * reordering a tab means changing both in step.
         */
        public static Class[] mTabClassArray = {HomeActivity.class,
                MarketActivity.class,
                FruitActivity.class,
                CartListActivity1.class,
                MineActivity.class};



    }

    public static final class CartTabValue{
        /**
         * The key at index i pairs with the label at text_Array[i]; the two arrays have to stay
         * the same length and order.
         */
        public static String[] txt_Array= {"cart_market","cart_second","cart_takeout"};
        public static String[] text_Array = {"校园商品","惜物交易","外卖订购"};
    }
}
