/*
 * Binds a caller's list of HomeKind entries to item_home_kind cells, each showing the entry's
 * image resource and its name. Recycled cells are reused and rebound in full.
 */
package com.syravan.lifeapp.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.home.bean.HomeKind;

import java.util.List;

/**
 * 首页分类: icon and label per cell.
 */
public class HomeKindAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; positions index straight into it, and getItemId is just the position.
     */
    private List<HomeKind> datas;

    public HomeKindAdapter(Context context, List<HomeKind> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the root layout params from the XML are not applied;
        // later calls reuse the recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_kind, null);
        }
        // img is a resource id, so setImageResource loads it from the app's own resources rather
        // than by URL.
        HomeKind kind = datas.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_home_kind)).setImageResource(kind.getImg());
        ((TextView) convertView.findViewById(R.id.tv_home_kind)).setText(kind.getName());
        return convertView;
    }
}
