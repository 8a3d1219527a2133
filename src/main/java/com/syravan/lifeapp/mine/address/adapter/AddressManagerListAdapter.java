/*
 * Binds a list of SelfAddress objects to rows of an address list and turns row taps into
 * navigation. Each getView call reuses a recycled row through the ViewHolder kept in its tag,
 * fills the name, phone, combined address text and default checkbox, and then attaches fresh click
 * handlers bound to that row's position. A row tap checks the "order" extra of the hosting
 * Activity's intent. When it is "selectAddress", the tap hands the address back to the caller;
 * otherwise it opens the details screen. The edit button always opens details, and delete is
 * passed to an outside listener. Addresses leave the screen as Gson JSON in the "json" extra.
 */
package com.syravan.lifeapp.mine.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.mine.address.activity.AddressManagerDetailsActivity;
import com.syravan.lifeapp.mine.address.bean.SelfAddress;

import java.util.List;

/**
 * The list is held by reference, so changes the owner makes to it show on screen only after
 * notifyDataSetChanged is called.
 */
public class AddressManagerListAdapter extends BaseAdapter {

    /**
     * Must be an Activity: the click handlers cast it to read its intent, start the details screen
     * and finish with a result.
     */
    private Context context;
    private List<SelfAddress> datas;
    /**
     * Optional; while it is null, taps on a row's delete button do nothing.
     */
    private OnDeleteListener mOnDeleteListener;

    public void setOnDeleteListener(OnDeleteListener mOnDeleteListener) {
        this.mOnDeleteListener = mOnDeleteListener;
    }

    /**
     * datas must not be null, since getCount and getView read it directly.
     */
    public AddressManagerListAdapter(Context context, List<SelfAddress> datas) {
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
        // The id is the position itself, so it follows the slot in the list and not a particular
        // address.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; the stored holder lets recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_manager_list, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_item_address_manager);
            holder.receiver = (TextView) convertView.findViewById(R.id.item_address_manager_name);
            holder.receiverPhone = (TextView) convertView.findViewById(R.id.item_address_manager_mobilephone);
            holder.receiverAddress = (TextView) convertView.findViewById(R.id.item_address_manager_address);
            holder.isDefaultAddress = (CheckBox) convertView.findViewById(R.id.item_address_manager_checked);
            holder.edit = (LinearLayout) convertView.findViewById(R.id.ll_address_manager_edit);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.ll_address_manager_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelfAddress address = datas.get(position);
        holder.receiver.setText(address.getReceiveUserName());
        holder.receiverPhone.setText(address.getMobilePhone());
        // The parts are joined with no separator. For example, University "A", RegionName "",
        // Biulind "B3" and DetailAddress "R101" give "AB3R101". The first three getters turn null
        // into "".
        String location = address.getUniversity()
                + address.getRegionName()
                + address.getBiulind()
                + address.getDetailAddress();
        holder.receiverAddress.setText(location);
        holder.isDefaultAddress.setChecked(address.isDefault());

        // Handlers are set again on every bind, so a recycled row acts on its current position and
        // not on the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent extra is read at tap time, so the same adapter serves both the
                // picking flow and the management flow.
                if ("selectAddress".equals(((Activity)context).getIntent().getStringExtra("order"))) {
                    backSureOrderForm(position);
                }else {
                    gotoAddressManagerDetails(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteListener != null) {
                    mOnDeleteListener.onDelete(position);
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddressManagerDetails(position);
            }
        });

        return convertView;
    }

    /**
     * Sends the whole address as JSON, marked with mode "edit". The reply comes back to the host
     * Activity's onActivityResult with request code 0.
     */
    private void gotoAddressManagerDetails(int position) {
        SelfAddress address = datas.get(position);
        Gson gson = new Gson();
        String str = gson.toJson(address);
        Intent intent = new Intent(context, AddressManagerDetailsActivity.class);
        intent.putExtra("json", str);
        intent.putExtra("order", "edit");
        ((Activity) context).startActivityForResult(intent, 0);
    }


    /**
     * Returns the chosen address to the screen that opened this one. setResult must run before
     * finish, or the result would not be delivered.
     */
    private void backSureOrderForm(int position) {
        SelfAddress address = datas.get(position);
        Gson gson = new Gson();
        String str = gson.toJson(address);
        Intent intent = new Intent();
        intent.putExtra("json", str);
        ((Activity)context).setResult(0, intent);
        ((Activity)context).finish();
    }


    class ViewHolder {
        LinearLayout root;
        TextView receiver;
        TextView receiverPhone;
        TextView receiverAddress;
        CheckBox isDefaultAddress;
        LinearLayout edit;
        LinearLayout delete;
    }
    /**
     * Only the position is reported. The adapter removes nothing itself, so the listener must
     * update datas and refresh the list.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
