/*
 * Binds a caller's list of time slots to item_time rows, one TextView per slot showing the slot's
 * time string; recycled rows are rebound in place, and ids are list positions.
 */
package com.syravan.lifeapp.mine.oderform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.mine.oderform.bean.Time;

import java.util.List;

/**
 * 配送时间: one text row per time slot.
 */
public class TimeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, read by reference on every call; an empty list shows no rows.
     */
    private List<Time> datas;

    public TimeAdapter(Context context, List<Time> datas) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_time, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(datas.get(position).getTime());
        return convertView;
    }
}
