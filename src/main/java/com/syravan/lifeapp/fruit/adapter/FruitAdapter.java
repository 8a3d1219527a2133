/*
 * Binds a caller's list of fruit goods to item_fruit rows. Each row's picture URL is Constant.IP
 * joined with the goods' img1 value and loaded through the ImageLoader singleton that
 * LifeApplication initialises. The discount price is shown with its unit and a ￥ prefix, and the
 * sale price is struck through beside it. Recycled rows are rebound in full, so a reused view
 * shows only the current fruit.
 */
package com.syravan.lifeapp.fruit.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.fruit.bean.FruitBean;
import com.syravan.lifeapp.utils.Constant;

import java.util.List;

/**
 * 水果: image, name, discounted price per unit and the struck-through original price.
 */
public class FruitAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; positions index straight into it, and getItemId is simply the position.
     */
    private List<FruitBean> datas;

    public FruitAdapter(Context context, List<FruitBean> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fruit, null);
        }
        FruitBean fruit = datas.get(position);
        // Plain string concatenation with no separator added, so img1 has to continue the base
        // address directly.
        ImageLoader.getInstance().displayImage(Constant.IP + fruit.getImg1(),
                (ImageView) convertView.findViewById(R.id.iv_fruit_goods));
        ((TextView) convertView.findViewById(R.id.tv_fruit_name)).setText(fruit.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_fruit_price))
                .setText("￥" + fruit.getDiscountprice() + "/" + fruit.getUnitName());
        TextView oldPrice = (TextView) convertView.findViewById(R.id.tv_fruit_old_price);
        // OR-ing keeps the view's other paint flags; setting the bit again on a recycled row
        // changes nothing because it is already set.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // With discount price 9.9 and unit name U the line above reads ￥9.9/U, and sale price 12.5
        // here shows as a struck-through ￥12.5.
        oldPrice.setText("￥" + fruit.getSalePrice());
        return convertView;
    }
}
