/*
 * Fills rows of the sure-order-form layout with the goods of one order, showing each item's image,
 * name, quantity prefixed with "x" and unit price. getView inflates a row or reuses a recycled
 * one, with its views kept in a ViewHolder attached as the view's tag. It leaves that holder in a
 * shared field that showContent reads straight afterwards, so showContent is only valid when
 * called from getView.
 */
package com.syravan.lifeapp.mine.oderform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.mine.oderform.bean.OrderFormGoods;

import java.util.List;
import com.syravan.lifeapp.utils.Constant;

public class OrderFormDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderFormGoods> datas;
    private ViewHolder holder;
    private ImageLoader loader;
    private int index = -1;

    public OrderFormDetailsAdapter(Context context, List<OrderFormGoods> datas) {
        this.context = context;
        this.datas = datas;
        loader = ImageLoader.getInstance();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sure_order_form,
                    null);
            holder = new ViewHolder();
            initView(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showContent(position);
        return convertView;
    }


    private void initView(View convertView) {
        holder.goodsImage = (ImageView) convertView.findViewById(R.id.sure_order_form_image);
        holder.goodsOtherName = (TextView) convertView.findViewById(R.id.sure_order_form_othername);
        holder.goodsNum = (TextView) convertView.findViewById(R.id.sure_order_form_num);
        holder.goodsPrice = (TextView) convertView.findViewById(R.id.sure_order_form_price);
        convertView.setTag(holder);
    }

    private void showContent(int position) {
        OrderFormGoods bean = datas.get(position);
        // The image URL is Constant.IP followed by the goods' image path.
        loader.displayImage(Constant.IP + bean.getImg(), holder.goodsImage);
        holder.goodsOtherName.setText(bean.getGoodsName());
        // The quantity is parsed as a double and cut to int, so "3.0" appears as x3; null or
        // non-numeric text throws NumberFormatException.
        holder.goodsNum.setText("x" + (int) Double.parseDouble(bean.getNum()));
        // Unlike GoodsOrderFormAdapter, this shows the actual unit price as given, not multiplied
        // by the quantity.
        holder.goodsPrice.setText("￥" + bean.getActualUnitPrice());

    }

    /**
     * Caches the four row views so that findViewById runs only once for each inflated row.
     */
    public class ViewHolder {
        ImageView goodsImage;
        TextView goodsOtherName;
        TextView goodsNum;
        TextView goodsPrice;
    }

}
