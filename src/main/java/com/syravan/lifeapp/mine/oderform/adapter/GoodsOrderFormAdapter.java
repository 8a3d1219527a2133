/*
 * Binds each order-goods entry to a row of the sure-order-form layout, showing its image, name,
 * whole-number quantity and line total. getView either inflates a new row and caches its views in
 * a ViewHolder stored as the view's tag, or takes that holder back from a recycled row. It leaves
 * the holder in the shared holder field, and showContent then fills that same holder. showContent
 * therefore only works when getView calls it right after setting the field.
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
import com.syravan.lifeapp.cart.utils.PriceUtils;
import com.syravan.lifeapp.mine.oderform.bean.OrderFormGoods;

import java.util.List;
import com.syravan.lifeapp.utils.Constant;

public class GoodsOrderFormAdapter extends BaseAdapter {

    private Context context;
    private List<OrderFormGoods> datas;
    private ViewHolder holder;
    private ImageLoader loader;
    private int index = -1;

    public GoodsOrderFormAdapter(Context context, List<OrderFormGoods> datas) {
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
            // initView needs the holder created on the line above, since it writes the found views
            // into it and tags the row with it.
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
        // The image address is Constant.IP with the item's image path appended, and the shared
        // ImageLoader loads it into the row's ImageView.
        loader.displayImage(Constant.IP + bean.getImg(), holder.goodsImage);
        holder.goodsOtherName.setText(bean.getGoodsName());
        // The quantity string is parsed as a double and truncated to int, so "2.0" shows as 2 and
        // "2.7" also as 2; null or non-numeric text throws here.
        holder.goodsNum.setText(
                "" + (int) Double.parseDouble(bean.getNum()));
        // Shows the total for the line, which is what PriceUtils.multiply returns for the quantity
        // and the actual unit price, not the unit price alone.
        holder.goodsPrice.setText("￥" + PriceUtils.multiply(bean.getNum(), bean.getActualUnitPrice()));

    }

    public class ViewHolder {
        ImageView goodsImage;
        TextView goodsOtherName;
        TextView goodsNum;
        TextView goodsPrice;
    }

}
