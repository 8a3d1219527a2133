package com.syravan.lifeapp.home.adapter;

import android.content.Context;

import com.syravan.lifeapp.cart.adapter.HorizontalListViewAdapter;
import com.syravan.lifeapp.home.bean.HomeLike;

import java.util.List;

/**
 * 猜你喜欢: the same goods cards as the horizontal goods lists.
 */
public class HomeLikeAdapter extends HorizontalListViewAdapter<HomeLike> {

    public HomeLikeAdapter(Context context, List<HomeLike> datas) {
        super(context, datas);
    }
}
