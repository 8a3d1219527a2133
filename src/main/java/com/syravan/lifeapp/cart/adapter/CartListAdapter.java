/*
 * Shows shopping-cart rows in a ListView and reports add, subtract and check taps back to the
 * owner through three listener interfaces. getView either inflates a row and fills a shared
 * ViewHolder through initView, or reuses the holder stored in the row's tag. It then calls
 * showContent to bind the item's data and clickable to attach listeners. The adapter reads two
 * caller-owned lists by the same position: the cart items and a parallel list of check states.
 * Tapping the row body opens a detail screen chosen by the item's GoodsKind.
 */
package com.syravan.lifeapp.cart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.cart.bean.CartListItem;
import com.syravan.lifeapp.fruit.activity.FruitDetailActivity;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;

import java.util.List;
import com.syravan.lifeapp.utils.Constant;

/**
 * @describe: 购物车列表适配器
 */
public class CartListAdapter extends BaseAdapter {
    private List<CartListItem.CartListInfo> datas;
    private Context context;
    private int index = -1;
    /**
     * Reassigned on every getView call; showContent, initView and clickable all read this field
     * instead of taking the holder as a parameter, so they only bind the row that getView is
     * handling at that moment.
     */
    private ViewHolder holder;// 提高listview效率的内部类
    /**
     * Must hold at least as many entries as datas, because showContent reads
     * mIsCheckeds.get(position) for every position that getCount reports.
     */
    private List<Boolean> mIsCheckeds;
    private OnAddClickListener mOnAddClickListener = null;
    private OnSubClickListener mOnSubClickListener = null;
    private OnCheckedClickListener mOnCheckedClickListener = null;

    /**
     * 增加按钮点击事件监听器方法
     */
    public void setOnAddClickListener(OnAddClickListener l) {
        this.mOnAddClickListener = l;
    }

    public void setOnSubClickListener(OnSubClickListener l) {
        this.mOnSubClickListener = l;
    }

    public void setOnCheckedClickListener(OnCheckedClickListener l) {
        this.mOnCheckedClickListener = l;
    }

    /**
     * Keeps the caller's lists as given, so the owner can change items or check states in place
     * and then refresh the list.
     */
    public CartListAdapter(Context context, List<CartListItem.CartListInfo> datas, List<Boolean> isCheckeds) {
        this.context = context;
        this.datas = datas;
        this.mIsCheckeds = isCheckeds;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // A new row needs a new holder before initView runs, since initView writes its view
            // lookups into the shared holder field.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_list, null);
            holder = new ViewHolder();
            initView(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // showContent must run before clickable, and both must run after holder is set above;
        // otherwise they would bind a different row's views.
        showContent(position);
        clickable(position);
        return convertView;
    }


    public class ViewHolder {
        public CheckBox iv_checked;//是否选中
        ImageView goodsImage;//商品图片
        TextView goodsTitle;//商品名称
        TextView goodsPrice;//商品总价
        ImageView cart_sub;//减去
        public TextView cart_num;//数量
        ImageView cart_add;//增加
        RelativeLayout item_market_cart_root;//商品条目
    }


    /**
     * Looks up each child view once per inflated row and stores the holder as the row's tag, so
     * recycled rows skip findViewById.
     */
    private void initView(View convertView) {
        holder.iv_checked = (CheckBox) convertView.findViewById(R.id.iv_checked);
        holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods);
        holder.goodsTitle = (TextView) convertView.findViewById(R.id.tv_goods_name);
        holder.cart_sub = (ImageView) convertView.findViewById(R.id.cart_sub);
        holder.cart_num = (TextView) convertView.findViewById(R.id.cart_num);
        holder.cart_add = (ImageView) convertView.findViewById(R.id.cart_add);
        holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_sum_price);
        holder.item_market_cart_root = (RelativeLayout) convertView.findViewById(R.id.item_market_cart_root);
        convertView.setTag(holder);
        // The checkbox and minus button also carry the holder, so a listener that is handed one of
        // these views can reach the rest of the row through getTag.
        holder.iv_checked.setTag(holder);
        holder.cart_sub.setTag(holder);
    }

    /**
     * Listeners are attached again on every bind, so each one captures the row's current position
     * rather than the position the recycled view first showed.
     */
    private void clickable(final int position) {
        holder.item_market_cart_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCategory2DetailsActivity(position);
            }
        });
        holder.cart_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddClickListener != null) {
                    mOnAddClickListener.onAddClick(v, position);//回调点击增加事件
                }
            }
        });
        // A minus listener is attached only when the count is not "1". An empty count from getNum
        // also passes this test.
        if (!datas.get(position).getNum().equals("1")) {
            holder.cart_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSubClickListener != null) {
                        mOnSubClickListener.onSubClick(v, position);//回调点击减少事件
                    }
                }
            });
        }
        holder.iv_checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCheckedClickListener != null) {
                    mOnCheckedClickListener.onCheckedClick(v, position);//回调点击check事件
                }
            }
        });
    }

    /**
     * 跳转到商品详情页面
     */
    private void gotoCategory2DetailsActivity(int position) {
        Intent intent;
        CartListItem.CartListInfo item = datas.get(position);
        // GoodsKind "2" opens FruitDetailActivity with the title, id and actual unit price. Any
        // other value opens Category2DetailsActivity with the type and goods ids.
        if (item.getGoodsKind().equals("2")) {
            intent = new Intent(context, FruitDetailActivity.class);  //鲜果
            intent.putExtra("title", item.getGoodsName());
            intent.putExtra("GoodsID", item.getGoodsID());
            intent.putExtra("discountprice", item.getActualUnitPrice());
        } else {
            intent = new Intent(context, Category2DetailsActivity.class); //普通商品
            intent.putExtra("typeid", item.getTypeID());// 2级菜单id
            intent.putExtra("goodsid", item.getGoodsID());//商品id
        }
        // Both branches send the warehouse id under the same key; getEntrepotID turns a missing id
        // into "".
        intent.putExtra("MainEntrepotID", item.getEntrepotID());
        context.startActivity(intent);
    }

    private void showContent(int position) {
        CartListItem.CartListInfo item = datas.get(position);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image URL is Constant.IP followed by the path from getImg1, which has had one
        // leading '~' removed.
        imageLoader.displayImage(Constant.IP + item.getImg1(), holder.goodsImage);
        holder.cart_num.setText(item.getNum());
        holder.goodsPrice.setText("￥" + item.getActualUnitPrice());
        holder.goodsTitle.setText(item.getAnotherName());
        // The minus background is set on every bind, so a recycled row whose Num is "1" shows
        // it unclickable again.
        if (!item.getNum().equals("1")) {
            holder.cart_sub.setBackgroundResource(R.mipmap.market_category2_details_sub_clickable);
        } else {
            holder.cart_sub.setBackgroundResource(R.mipmap.market_category2_details_sub_unclickable);
        }
        // The checkbox state comes only from the parallel list, so toggling a row must update
        // mIsCheckeds or the next bind resets the box.
        holder.iv_checked.setChecked(mIsCheckeds.get(position));
    }

    public interface OnAddClickListener {
        void onAddClick(View v, int position);
    }

    public interface OnSubClickListener {
        void onSubClick(View v, int position);
    }

    public interface OnCheckedClickListener {
        void onCheckedClick(View v, int position);
    }
}
