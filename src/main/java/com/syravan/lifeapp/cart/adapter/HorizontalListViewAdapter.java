/*
 * Binds a horizontal strip of product cards from a list whose element type is chosen by the
 * caller. For each row, getView reuses or inflates a card and picks fields by checking the item's
 * runtime class against four bean types. Each type supplies an image path, a name and a price. Two
 * of the types also supply a struck-through old price. The other two hide the old-price view.
 */
package com.syravan.lifeapp.cart.adapter;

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
import com.syravan.lifeapp.cart.bean.Discount;
import com.syravan.lifeapp.market.bean.HotrecommendedList;
import com.syravan.lifeapp.market.bean.Category2ListItem;
import com.syravan.lifeapp.mine.oderform.bean.OrderFormGoods;

import java.util.List;
import com.syravan.lifeapp.utils.Constant;

/**
 * @describe 横向ListView适配器
 */
public class HorizontalListViewAdapter<T> extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> datas;
    private int selectIndex = -1;

    public HorizontalListViewAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.datas = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_horizontal_list, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_horizontal_list_goods_image);
            holder.mTitle = (TextView) convertView.findViewById(R.id.item_horizontal_list_goods_name);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_horizontal_list_goods_price);
            holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_horizontal_list_goods_old_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = datas.get(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The instanceof chain decides which getters apply. An item matching none of the four
        // types leaves the recycled card's views unchanged from its previous bind.
        if (item instanceof Discount) {
            imageLoader.displayImage(Constant.IP + ((Discount) item).getImg1(), holder.mImage);
            holder.mTitle.setText(((Discount) item).getGoodsName());
            holder.mPrice.setText(((Discount) item).getDZprice());
            // INVISIBLE rather than GONE keeps the old-price space, so cards line up across item
            // types.
            holder.mOldPrice.setVisibility(View.INVISIBLE);
        } else if (item instanceof HotrecommendedList) {
            imageLoader.displayImage(Constant.IP + ((HotrecommendedList) item).getImg1(), holder.mImage);
            holder.mTitle.setText(((HotrecommendedList) item).getAnotherName());
            holder.mPrice.setText(((HotrecommendedList) item).getDZprice());
            holder.mOldPrice.setVisibility(View.VISIBLE);
            // Struck-through text shows the old price next to the current one. Here that is
            // SalePrice against DZprice.
            holder.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mOldPrice.setText(((HotrecommendedList) item).getSalePrice());
        } else if (item instanceof Category2ListItem) {
            imageLoader.displayImage(Constant.IP + ((Category2ListItem) item).getImg1(), holder.mImage);
            holder.mTitle.setText(((Category2ListItem) item).getAnotherName());
            holder.mPrice.setText(((Category2ListItem) item).getDZprice());
            holder.mOldPrice.setVisibility(View.VISIBLE);
            holder.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mOldPrice.setText(((Category2ListItem) item).getGuidedPrice());
        } else if (item instanceof OrderFormGoods) {
            // OrderFormGoods supplies its image through getImg and its price through
            // getActualUnitPrice, unlike the other three types.
            imageLoader.displayImage(Constant.IP + ((OrderFormGoods) item).getImg(), holder.mImage);
            holder.mTitle.setText(((OrderFormGoods) item).getGoodsName());
            holder.mPrice.setText(((OrderFormGoods) item).getActualUnitPrice());
            holder.mOldPrice.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    /**
     * Static, so holders do not keep a reference to the adapter.
     */
    private static class ViewHolder {
        private ImageView mImage;
        private TextView mTitle;
        private TextView mPrice;
        private TextView mOldPrice;
    }
}
