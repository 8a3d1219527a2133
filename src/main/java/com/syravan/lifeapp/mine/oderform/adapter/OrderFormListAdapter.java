/*
 * Drives the list of orders. Each row shows the order id, creation time, item count, total and a
 * status label, plus a horizontal strip of goods images and action panels chosen by the order
 * status. A tap on the strip opens the order details screen with the whole order serialized to
 * JSON, and the evaluate panel opens the evaluation screen for a result. Delete, cancel, pay and
 * received taps are passed out by position to listeners registered through the setters, and
 * nothing happens for a listener left null. Each position is an index into datas.
 */
package com.syravan.lifeapp.mine.oderform.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.mine.oderform.activity.EvaluateActivity;
import com.syravan.lifeapp.mine.oderform.activity.OrderFormDetailsActivity;
import com.syravan.lifeapp.mine.oderform.bean.OrderForm;
import com.syravan.lifeapp.view.HorizontalListView;

import java.util.List;

/**
 * 订单信息列表
 */
public class OrderFormListAdapter extends BaseAdapter {

    /**
     * Must be an Activity when the evaluate panel is used, because gotoEvaluateActivity casts it
     * in order to start an activity for a result.
     */
    private Context context;
    /**
     * Orders backing the rows; click handlers read this list by position when the tap happens, not
     * when the row was drawn.
     */
    private List<OrderForm> datas;
    private OnDeleteOrderFormListener mOnDeleteOrderFormListener;
    private OnCancelOrderFormListener mOnCancelOrderFormListener;
    private OnPayOrderFormListener mOnPayOrderFormListener;
    private OnReceivedOrderFormListener mOnReceivedOrderFormListener;

    public OrderFormListAdapter(Context context, List<OrderForm> datas) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A local holder, unlike the other adapters, so no holder state is shared between calls.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_form_list, null);
            holder.orderId = (TextView) convertView.findViewById(R.id.item_order_form_list_order_id);//订单ID
            holder.orderTime = (TextView) convertView.findViewById(R.id.item_order_form_list_time);//订单时间
            holder.goodsCategory = (TextView) convertView.findViewById(R.id.item_order_form_list_goods_category);//共几件商品
            holder.moneySum = (TextView) convertView.findViewById(R.id.item_order_form_list_money_sum);//总金额
            holder.horizontalListView = (HorizontalListView) convertView.findViewById(
                    R.id.item_order_form_list_image);//图片
            //布局
            holder.delete = (LinearLayout) convertView.findViewById(R.id.ll_order_form_delete);
            holder.status = (TextView) convertView.findViewById(R.id.item_order_form_list_order_status);//订单状态
            holder.cancel = (TextView) convertView.findViewById(R.id.order_form_cancel);
            holder.pay = (TextView) convertView.findViewById(R.id.order_form_pay);
            holder.operation = (LinearLayout) convertView.findViewById(R.id.ll_order_form_operation);
            holder.evaluate = (LinearLayout) convertView.findViewById(R.id.ll_order_form_pj);
            holder.received = (LinearLayout) convertView.findViewById(R.id.ll_order_form_received);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new grid adapter is built on every call, so a recycled row always shows the goods of
        // the order at the current position.
        OrderFormListGridAdapter adapter = new OrderFormListGridAdapter(context,
                datas.get(position).getOrdergoods());
        holder.horizontalListView.setAdapter(adapter);
        holder.horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                Intent intent = new Intent(context, OrderFormDetailsActivity.class);
                Gson gson = new Gson();
                // Uses the row's position rather than position1, so tapping any goods image opens
                // the same whole order, passed as JSON under the "json" extra.
                String json = gson.toJson(datas.get(position));
                intent.putExtra("json", json);
                context.startActivity(intent);
            }
        });
        OrderForm form = datas.get(position);
        holder.orderId.setText("订单号：" + form.getOrderID());
        // Replaces the "T" separator in the creation time with a space, so a value shaped
        // yyyy-MM-ddTHH:mm:ss shows as yyyy-MM-dd HH:mm:ss.
        holder.orderTime.setText(form.getCreateDate().replace("T", " "));
        holder.goodsCategory.setText("共" + form.getOrderNum() + "件商品");
        holder.moneySum.setText("总价：￥" + form.getTotalAmt());
        // The label comes from getOrderFormStatus, which returns an empty string for codes it does
        // not list, such as "11" or "12".
        holder.status.setText(getOrderFormStatus(form.getOrderStatus()));

        // Every branch sets all four panels because rows are recycled, and leaving one unset would
        // carry over the panel of the order the view last showed. The delete panel is GONE in
        // every branch. equals is called on the status itself, so a null status throws here.
        if (form.getOrderStatus().equals("0")) {//待付款 取消、付款
            holder.operation.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            holder.evaluate.setVisibility(View.GONE);
            holder.received.setVisibility(View.GONE);
        } else if (form.getOrderStatus().equals("5") && !form.isEvaluation()) {//订单完成 评价
            holder.operation.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.received.setVisibility(View.GONE);
            holder.evaluate.setVisibility(View.VISIBLE);
        } else if (form.getOrderStatus().equals("1")
                || form.getOrderStatus().equals("2")
                || form.getOrderStatus().equals("11")
                || form.getOrderStatus().equals("12")
                ) {//待收货 确认收货
            // Codes "1", "2", "11" and "12" show only the received panel, though "11" and "12" get
            // no label text.
            holder.operation.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.evaluate.setVisibility(View.GONE);
            holder.received.setVisibility(View.VISIBLE);
        } else {//隐藏
            holder.operation.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.evaluate.setVisibility(View.GONE);
            holder.received.setVisibility(View.GONE);
        }

        // Listeners are attached again on every call so that they capture this row's current
        // position, not that of the order a recycled view showed before.
        holder.evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEvaluateActivity(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap do nothing; the pay, cancel and received handlers
                // below follow the same rule.
                if(mOnDeleteOrderFormListener != null){
                    mOnDeleteOrderFormListener.onDeleteOrderForm(position);
                }
            }
        });
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPayOrderFormListener != null){
                    mOnPayOrderFormListener.onPayOrderForm(position);
                }
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnCancelOrderFormListener != null){
                    mOnCancelOrderFormListener.onCancelOrderForm(position);
                }
            }
        });

        holder.received.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnReceivedOrderFormListener != null){
                    mOnReceivedOrderFormListener.onReceivedOrderForm(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Sends the order's id under "orderid" and its goods list as JSON under "goods", then starts
     * the evaluation screen with request code 0, so the result comes back to the hosting
     * activity's onActivityResult.
     */
    private void gotoEvaluateActivity(int position) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        Gson gson = new Gson();
        String gsonGoods = gson.toJson(datas.get(position).getOrdergoods());

        intent.putExtra("orderid", datas.get(position).getOrderID());
        intent.putExtra("goods", gsonGoods);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    //订单状态：0待付款；1待发货；2待收货；3确认收货；4待评价；5订单完成;6取消订单
    private String getOrderFormStatus(String status) {
        // A code not matched below, null included, returns this empty default.
        String str = "";
        if ("0".equals(status)) {
            str = "待付款";
        } else if ("1".equals(status)) {
            str = "待发货";
        } else if ("2".equals(status)) {
            str = "待收货";
        } else if ("3".equals(status)) {
            str = "确认收货";
        } else if ("4".equals(status)) {
            str = "待评价";
        } else if ("5".equals(status)) {
            str = "订单完成";
        } else if ("6".equals(status)) {
            str = "取消订单";
        }
        return str;
    }

    /**
     * Passing null turns the delete callback off, and the other three setters work the same way.
     */
    public void setOnDeleteOrderFormListener(OnDeleteOrderFormListener mOnDeleteOrderFormListener) {
        this.mOnDeleteOrderFormListener = mOnDeleteOrderFormListener;
    }

    public void setOnCancelOrderFormListener(OnCancelOrderFormListener mOnCancelOrderFormListener) {
        this.mOnCancelOrderFormListener = mOnCancelOrderFormListener;
    }

    public void setOnPayOrderFormListener(OnPayOrderFormListener mOnPayOrderFormListener) {
        this.mOnPayOrderFormListener = mOnPayOrderFormListener;
    }

    public void setOnReceivedOrderFormListener(OnReceivedOrderFormListener mOnReceivedOrderFormListener) {
        this.mOnReceivedOrderFormListener = mOnReceivedOrderFormListener;
    }

    /**
     * Each of these callbacks receives the index in datas of the order whose button was tapped.
     */
    public interface OnCancelOrderFormListener {
        void onCancelOrderForm(int position);
    }
    public interface OnPayOrderFormListener {
        void onPayOrderForm(int position);
    }
    public interface OnDeleteOrderFormListener {
        void onDeleteOrderForm(int position);
    }
    public interface OnReceivedOrderFormListener {
        void onReceivedOrderForm(int position);
    }

    /**
     * Holds the row's views so they are looked up only once for each inflated row.
     */
    class ViewHolder {
        TextView orderId;
        TextView status;
        TextView orderTime;
        TextView goodsCategory;
        TextView moneySum;
        HorizontalListView horizontalListView;
        TextView cancel;
        TextView pay;
        LinearLayout delete;
        LinearLayout evaluate;
        LinearLayout operation;
        LinearLayout received;
    }

}
