/*
 * Binds category rows to item_market_list and highlights one position. changeSelected stores a
 * position and redraws, and getView compares each row's position against it, so the caller moves
 * the highlight by index, not by item. The wildcard list type lets subclasses such as
 * FruitAllAdapter pass lists of ListGoodsCategory subtypes.
 */
package com.syravan.lifeapp.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.market.bean.ListGoodsCategory;

import java.util.List;

/**
 * 分类列表: one text row per category; the selected row is highlighted.
 */
public class MarketListAdapter extends BaseAdapter {
    private Context context;
    private List<? extends ListGoodsCategory> datas;
    /**
     * Starts at 0, so the first row is highlighted until changed; -1 or any other out-of-range
     * value highlights no row.
     */
    private int selected = 0;

    public MarketListAdapter(Context context, List<? extends ListGoodsCategory> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void changeSelected(int position) {
        // The position is not range-checked; the redraw applies the new highlight.
        selected = position;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_list, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_market_list_text);
        text.setText(datas.get(position).getText());
        boolean isSelected = position == selected;
        // Both the text and background colors are set on every bind, because a recycled row may
        // still carry the other state.
        text.setTextColor(isSelected ? Color.parseColor("#FF6F57") : Color.parseColor("#333333"));
        convertView.setBackgroundColor(isSelected ? Color.WHITE : Color.parseColor("#F2F2F2"));
        return convertView;
    }
}
