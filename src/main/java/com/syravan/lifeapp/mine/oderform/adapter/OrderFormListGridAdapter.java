package com.syravan.lifeapp.mine.oderform.adapter;

import android.content.Context;

import com.syravan.lifeapp.cart.adapter.HorizontalListViewAdapter;
import com.syravan.lifeapp.mine.oderform.bean.OrderFormGoods;

import java.util.List;

/**
 * Goods cards of one order, in the order row's horizontal list.
 */
public class OrderFormListGridAdapter extends HorizontalListViewAdapter<OrderFormGoods> {

    public OrderFormListGridAdapter(Context context, List<OrderFormGoods> datas) {
        super(context, datas);
    }
}
