/*
 * Binds Common goods rows to item_common_list. Each row loads Constant.IP joined with img1 through
 * ImageLoader and shows the alternate name, falling back to the goods name. It also prints the
 * discounted price and a struck-through sale price, each with a ￥ prefix. Recycled rows are
 * rebound in full.
 */
package com.syravan.lifeapp.mine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.mine.bean.Common;
import com.syravan.lifeapp.utils.Constant;

import java.util.List;

/**
 * 收藏/足迹: one goods row with image, name, discounted and original price.
 */
public class CommonListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; positions index straight into it.
     */
    private List<Common> datas;

    public CommonListAdapter(Context context, List<Common> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_list, null);
        }
        // TextUtils.isEmpty treats null and "" alike, so either value of anotherName falls back to
        // goodsName; anotherName "" with goodsName "Apple" shows Apple.
        Common common = datas.get(position);
        ImageLoader.getInstance().displayImage(Constant.IP + common.getImg1(),
                (ImageView) convertView.findViewById(R.id.iv_common_goods));
        ((TextView) convertView.findViewById(R.id.tv_common_name)).setText(
                TextUtils.isEmpty(common.getAnotherName()) ? common.getGoodsName() : common.getAnotherName());
        ((TextView) convertView.findViewById(R.id.tv_common_price)).setText("￥" + common.getDZprice());
        TextView oldPrice = (TextView) convertView.findViewById(R.id.tv_common_old_price);
        // OR-ing keeps the view's other paint flags; re-adding the strike bit on a recycled row
        // changes nothing.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setText("￥" + common.getSalePrice());
        return convertView;
    }
}
