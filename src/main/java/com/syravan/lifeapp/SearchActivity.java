/*
 * Provides a product search screen that lists the matches for a keyword. A press of the search
 * button posts the keyword and a university id to Constant.SALES_MANAGER_URL. The response is
 * parsed into Category2ListItem objects, which replace the contents of the list the adapter
 * already holds, and then the adapter is told to redraw. The university id comes from the current
 * user, or a fixed default when nobody is logged in. The back control finishes the activity.
 */
package com.syravan.lifeapp;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.market.adapter.CategoryItemListAdapter;
import com.syravan.lifeapp.market.bean.Category2ListItem;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class SearchActivity extends BaseActivity {
	private LinearLayout ll_search_right_search,ll_search_left_back;
	private ListView search_list;
	private CleanEditeText et_search_keyword;

	/**
	 * This same instance is handed to the adapter, so results must be swapped in place with clear
	 * and addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private List<Category2ListItem> listDatas ;

	private CategoryItemListAdapter itemListAdapter;

	private RequestQueue requestQueue;
	private String universityid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		// The id is resolved once, at creation, so a login that happens while this screen is open
		// does not change it.
		if (AppUtils.getApplication().getCurrentUser() == null) {
			universityid = "F2BF5332-D85E-432A-BC4A-AC7F34FB7268";
		}else{
			universityid = AppUtils.getApplication().getCurrentUser().getUniversityId();
		}

		listDatas = new ArrayList<Category2ListItem>();
		requestQueue = Volley.newRequestQueue(this);
		ll_search_right_search = (LinearLayout)findViewById(R.id.ll_search_right_search);
		et_search_keyword = (CleanEditeText)findViewById(R.id.et_search_keyword);
		ll_search_left_back = (LinearLayout)findViewById(R.id.ll_search_left_back);
		search_list = (ListView)findViewById(R.id.search_list);

		itemListAdapter = new CategoryItemListAdapter(this, listDatas);
		search_list.setAdapter(itemListAdapter);

		ll_search_right_search.setOnClickListener(this);
		ll_search_left_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.ll_search_left_back:
				finish();
				break;
			case R.id.ll_search_right_search:

				// No keyword check is made; an empty field is sent as an empty goodsname.
				getRequestSearchList();
				break;
		}
	}

	private void getRequestSearchList()
	{
		showProgressDialog();
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Constant.SALES_MANAGER_URL,
				new Response.Listener<String>(){
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						dismissDialog();
						Json2list json2list = new Json2list();
						List<Category2ListItem> temp = json2list.getList(response , Category2ListItem.class);
						// Clearing first means each search fully replaces earlier results rather
						// than adding to them.
						listDatas.clear();
						listDatas.addAll(temp);
						itemListAdapter.notifyDataSetChanged();
					}
				},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error only the dialog closes; the previous results stay visible.
						dismissDialog();
					}
				}){
			//.4传递参数给服务器
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map =new HashMap<String,String>();

				map.put("action", "RepertoryController_get");
				map.put("operation", "0");
				// The keyword is read when Volley builds the body, not when the button is pressed.
				map.put("goodsname", et_search_keyword.getText().toString());
				map.put("universityid", universityid);

				return map;
			}

		};
		//5.将request添加到队列中
		requestQueue.add(stringRequest);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_search;
	}

}
