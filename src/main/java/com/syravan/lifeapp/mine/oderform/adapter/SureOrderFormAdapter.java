/*
 * Fills rows of the sure-order-form layout from cart entries, showing each entry's image, other
 * name, "x"-prefixed quantity and actual unit price. getView inflates a row and caches its views
 * in a ViewHolder stored as the row's tag, or takes back the tag of a recycled row. It leaves that
 * holder in a shared field, and showContent fills that field at once, so showContent depends on
 * being called right after getView sets it.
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
import com.syravan.lifeapp.cart.bean.CartListItem;

import java.util.List;
import com.syravan.lifeapp.utils.Constant;

public class SureOrderFormAdapter extends BaseAdapter {

    private Context context;
    private List<CartListItem.CartListInfo> datas;
    private ViewHolder holder;
    private ImageLoader loader;
    private int index = -1;

    public SureOrderFormAdapter(Context context, List<CartListItem.CartListInfo> datas) {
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
            // Creating the holder before initView matters, since initView writes the found views
            // into it and sets it as the tag.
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
        CartListItem.CartListInfo bean = datas.get(position);
        // The image URL is Constant.IP with the entry's first image path appended, and the shared
        // ImageLoader loads it.
        loader.displayImage(Constant.IP + bean.getImg1(), holder.goodsImage);
        holder.goodsOtherName.setText(bean.getAnotherName());
        // The quantity is shown exactly as the cart entry returns it, with no parsing, so unlike
        // the order adapters there is no number conversion here to fail.
        holder.goodsNum.setText("x" + bean.getNum());
        // Shows the per-unit price, not a total for the quantity.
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
