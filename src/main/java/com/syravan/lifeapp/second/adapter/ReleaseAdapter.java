/*
 * Backs a grid of second-hand listings. Each cell gets its seller name, university, item name,
 * price and release time from the matching list entry. The goods picture and the seller avatar are
 * loaded through the shared image loader from paths that start with the configured server address.
 * The adapter keeps the caller's list by reference, so the caller must call notifyDataSetChanged
 * after changing it.
 */
package com.syravan.lifeapp.second.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;
import com.syravan.lifeapp.utils.Constant;

import java.util.List;

public class ReleaseAdapter extends BaseAdapter{

	private List<SecondHandsDTO> datas=null;
	private Context context;
	private ImageLoader loader;
	public ReleaseAdapter(Context context,List<SecondHandsDTO> datas)
	{
		this.context=context;
		this.datas=datas;
		loader =ImageLoader.getInstance();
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
		// The position is used as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored, so rows are never
		// recycled.
		View view = View.inflate(context, R.layout.item_elease_grid, null);
		ImageView iv_touxiang = (ImageView)view.findViewById(R.id.iv_touxiang_second);
		ImageView iv_goods = (ImageView)view.findViewById(R.id.iv_goods_second);
		
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name_second);
		TextView tv_university = (TextView)view.findViewById(R.id.tv_university_second);
		TextView tv_goodsname = (TextView)view.findViewById(R.id.tv_goods_name_second);
		TextView tv_price = (TextView)view.findViewById(R.id.tv_price_second);
		TextView tv_time = (TextView)view.findViewById(R.id.tv_time_second);
		tv_name.setText(datas.get(position).getName());
		tv_university.setText(datas.get(position).getUniversityName());
		tv_goodsname.setText(datas.get(position).getGoodsName());
		// The price is concatenated as-is after a yuan sign, so it is not formatted to two
		// decimals.
		tv_price.setText("￥"+datas.get(position).getGoodsPrice());
		// The 'T' between the date and time parts is replaced with a space for display. A null
		// release date would throw a NullPointerException here.
		tv_time.setText(datas.get(position).getReleaseDate().replace("T"," "));
		loader.displayImage(Constant.IP+datas.get(position).getImgUrl(), iv_goods);//图片展示
		//个人头像
		loader.displayImage(Constant.IP+"/Content/images/UserImg/"+datas.get(position).getReleaseUserID() + "/"+datas.get(position).getExt(),iv_touxiang);
		return view;
	}

}
