/*
 * Binds second-level goods categories to item_market_grid cells. Each cell's picture is fetched
 * from Constant.IP joined with the category's goodsTypeImg value through the shared ImageLoader,
 * and the category's text is shown as its label. Cells are recycled through convertView and
 * rebound in full each time.
 */
package com.syravan.lifeapp.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.market.bean.GridGoodsCategory;
import com.syravan.lifeapp.utils.Constant;

import java.util.List;

/**
 * 二级分类: image and name per cell.
 */
public class MarketGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so edits made by the caller show after notifyDataSetChanged.
     */
    private List<GridGoodsCategory> datas;

    public MarketGridAdapter(Context context, List<GridGoodsCategory> datas) {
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
        // Ids are positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_grid, null);
        }
        GridGoodsCategory category = datas.get(position);
        // No separator is inserted between Constant.IP and goodsTypeImg, so the stored path has to
        // continue the base address directly.
        ImageLoader.getInstance().displayImage(Constant.IP + category.getGoodsTypeImg(),
                (ImageView) convertView.findViewById(R.id.iv_market_grid));
        ((TextView) convertView.findViewById(R.id.tv_market_grid)).setText(category.getText());
        return convertView;
    }
}
