/*
 * Builds a new center-cropped ImageView for each page, loads list.get(position) into it through
 * ImageLoader, and removes it from the container when the pager destroys that page. The view
 * itself serves as the page key, so isViewFromObject compares by identity. list is protected so
 * BHBannerAdapter can map its endless positions onto it.
 */
package com.syravan.lifeapp.market.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片轮播: one ImageView page per full image URL in the caller's list.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    protected List<String> list;

    public ViewPagerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each list entry is used as a complete URL; nothing is prefixed here, unlike in the grid
        // and list adapters.
        ImageLoader.getInstance().displayImage(list.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
