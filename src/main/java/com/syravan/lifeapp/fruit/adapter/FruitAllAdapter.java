package com.syravan.lifeapp.fruit.adapter;

import android.content.Context;

import com.syravan.lifeapp.fruit.bean.FruitAllBean;
import com.syravan.lifeapp.market.adapter.MarketListAdapter;

import java.util.List;

/**
 * 水果分类: the market category rows, with no row selected.
 */
public class FruitAllAdapter extends MarketListAdapter {

    public FruitAllAdapter(Context context, List<FruitAllBean> datas) {
        super(context, datas);
        changeSelected(-1);
    }
}
