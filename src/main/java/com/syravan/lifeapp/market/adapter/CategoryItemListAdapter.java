/*
 * Binds a list of Category2ListItem rows to recycled item_category2_goods views, caching each
 * row's child views in a ViewHolder stored as the view's tag. For each row, getView inflates or
 * reuses a view and then calls initData to fill the image, title and prices. It then calls
 * getListener so a row tap opens Category2DetailsActivity with four extras, and wires the add-cart
 * icon to forward the row position to whatever OnAddCartListener was set. The list passed to the
 * constructor is kept by reference, not copied.
 */
package com.syravan.lifeapp.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.market.bean.Category2ListItem;

import java.util.List;
import com.syravan.lifeapp.utils.Constant;

public class CategoryItemListAdapter extends BaseAdapter {
    private Context context;
    private List<Category2ListItem> datas;
    private ImageLoader loader;

    public CategoryItemListAdapter(Context context, List<Category2ListItem> datas) {
        this.context = context;
        this.datas = datas;
        // One shared image loader instance is fetched here and reused for every row's image.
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
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category2_goods, null);
            holder = new ViewHolder();
            initView(convertView, holder);
        } else {
            // The holder was attached by initView when this view was first inflated, so a recycled
            // view already carries its looked-up children.
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled view still shows the previous row's data and listeners, so both the data and
        // the click listeners are set again on every bind.
        final Category2ListItem item = datas.get(position);
        initData(holder, item);
        getListener(holder, item);

        // The listener is replaced on each bind and captures this call's position, so a tap always
        // reports the row currently shown.
        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnAddCartListener != null) {
                    mOnAddCartListener.onAddCart(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 获取监听事件
     *
     * @param holder
     * @param item
     */
    private void getListener(ViewHolder holder, final Category2ListItem item) {
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Category2DetailsActivity.class);
                // These four extras are read by the details screen; oldprice carries the guided
                // price, which may be null.
                intent.putExtra("goodsid", item.getGoodsID());
                intent.putExtra("MainEntrepotID", item.getMainEntrepotID());
                intent.putExtra("typeid", item.getTypeID());
                intent.putExtra("oldprice", item.getGuidedPrice());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param holder
     * @param item
     */
    private void initData(ViewHolder holder, Category2ListItem item) {
        // getImg1 has already stripped a leading '~', so "~/up/a.jpg" becomes Constant.IP +
        // "/up/a.jpg".
        loader.displayImage(Constant.IP + item.getImg1(), holder.goodsImage);
        holder.goodsTitle.setText(item.getAnotherName());
        // No guided price, or equal guided and discounted prices, mean no discount: the old price
        // is hidden and the sale price shown. Otherwise the discounted price is shown with the
        // guided price struck through.
        if (item.getGuidedPrice() == null || item.getGuidedPrice().equals(item.getDZprice())) {
            holder.oldPrice.setVisibility(View.GONE);
            holder.goodsPrice.setText("￥" + item.getSalePrice());
        } else {
            holder.goodsPrice.setText("￥" + item.getDZprice());
            holder.oldPrice.setVisibility(View.VISIBLE);
            // The strike-through flag is set again here because recycled views may be bound in
            // either branch.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPrice.setText("   原价￥" + item.getGuidedPrice());
        }

        if (item.getEvaluateCount().equals("0")) {
        }

    }

    /**
     * 初始化控件
     *
     * @param convertView
     * @param holder
     */
    private void initView(View convertView, ViewHolder holder) {
        holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods);
        holder.addCart = (ImageView) convertView.findViewById(R.id.iv_add_cart);
        holder.goodsTitle = (TextView) convertView.findViewById(R.id.tv_goods_introduce);
        holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
        holder.oldPrice = (TextView) convertView.findViewById(R.id.details_old_price);
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.goodsEvaluate = (TextView) convertView.findViewById(R.id.tv_goods_evaluate);
        holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_category2_root);

        // Storing the holder as the tag is what lets getView's else branch skip the findViewById
        // lookups.
        convertView.setTag(holder);
    }

    /**
     * Caches one row's child views so they are looked up only once per inflated view.
     */
    class ViewHolder {
        ImageView goodsImage;
        ImageView addCart;
        TextView goodsTitle;
        TextView goodsPrice;
        TextView oldPrice;
        TextView goodsEvaluate;
        LinearLayout linearLayout;
    }

    /**
     * Reports a tap on a row's add-cart icon; position is the index into the adapter's list.
     */
    public interface OnAddCartListener {
        public void onAddCart(int position);
    }

    /**
     * Null until setOnAddCartListener is called; clicks on the add-cart icon are ignored until then.
     */
    private OnAddCartListener mOnAddCartListener;

    /**
     * Replaces any earlier listener; passing null makes add-cart taps do nothing again.
     */
    public void setOnAddCartListener(OnAddCartListener mOnAddCartListener) {
        this.mOnAddCartListener = mOnAddCartListener;
    }
}
