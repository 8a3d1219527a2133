/*
 * Binds a caller-owned list of coupons to item_coupon rows, one row per entry in list order.
 * getView reuses recycled rows and refills every text field as well as the row's alpha, so no
 * value from a previous coupon can linger in a reused row.
 */
package com.syravan.lifeapp.Coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syravan.lifeapp.Coupon.bean.CouponBean;
import com.syravan.lifeapp.R;

import java.util.List;

/**
 * 优惠券: name, face value, validity and description; used coupons are greyed out.
 */
public class CouponAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; changes to it show only after notifyDataSetChanged.
     */
    private List<CouponBean> datas;

    public CouponAdapter(Context context, List<CouponBean> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
        }
        // The date line reads begin, then 至, then end, then the day count in full-width brackets,
        // giving a form like begin 至 end（30天）.
        CouponBean coupon = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(coupon.getName());
        ((TextView) convertView.findViewById(R.id.tv_coupon_money)).setText("￥" + coupon.getValue());
        ((TextView) convertView.findViewById(R.id.tv_coupon_date)).setText(coupon.getDateBegin()
                + " 至 " + coupon.getDateEnd() + "（" + coupon.getValidDays() + "天）");
        ((TextView) convertView.findViewById(R.id.tv_coupon_desc)).setText(coupon.getDescribe());
        String used = coupon.getBeenUsed();
        // beenUsed counts as used when it is "1" or "true" in any letter case. Used rows drop to
        // 40% opacity; any other value, null included, restores full opacity, which a recycled row
        // needs.
        convertView.setAlpha("1".equals(used) || "true".equalsIgnoreCase(used) ? 0.4f : 1f);
        return convertView;
    }
}
