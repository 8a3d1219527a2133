package com.syravan.lifeapp.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.syravan.lifeapp.market.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 首页轮播: endless pages over the same images (page position modulo the list size).
 */
public class BHBannerAdapter extends ViewPagerAdapter {

    public BHBannerAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position % list.size());
    }
}
