/*
 * Adapts a list of University records to item_university rows, each showing one field chosen by
 * the mode string given at construction. The mode "university" shows the university name, "region"
 * the region name, and "builder" the building number.
 */
package com.syravan.lifeapp.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.bean.University;

import java.util.List;

public class UniversityListAdapter extends BaseAdapter {

	private Context context;
	private List<University> datas;
	private String choose;
	
	public UniversityListAdapter(Context context, List<University> datas,
			String choose) {
		super();
		this.context = context;
		this.datas = datas;
		this.choose=choose;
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
		// Ids are plain positions, so they are not stable if datas changes.
		return position;
	}

	/**
	 * Recycled rows keep their ViewHolder in the view tag, so findViewById runs once per inflated
	 * row. With any other mode string the text is never set, and a recycled row keeps its previous
	 * text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_university, null);
			holder.university=(TextView) convertView.findViewById(R.id.tv_university);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		University university = datas.get(position);
		if(choose.equals("university")){
			holder.university.setText(university.getUniversityName());
		}else if(choose.equals("region")){
			holder.university.setText(university.getRegionName());
		}else if(choose.equals("builder")){
			holder.university.setText(university.getBuildingNo());
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView university;
	}

}
