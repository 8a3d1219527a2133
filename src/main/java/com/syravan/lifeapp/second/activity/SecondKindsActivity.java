/*
 * Lists second-hand goods of one category in a grid and opens the detail screen for a tapped item.
 * initView sets the title from the "title" extra, binds ReleaseAdapter to the goods list and wires
 * the back button. getList then POSTs the "typeid" extra and refills goods from the response. Each
 * item's goods id and publisher id are forwarded so SecondDetailActivity can load it and choose
 * between owner and visitor actions.
 */
package com.syravan.lifeapp.second.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.second.adapter.ReleaseAdapter;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class SecondKindsActivity extends BaseActivity {

	LinearLayout ll;
	TextView tv_title;
	/**
	 * Backing list of the grid; it is the same object handed to ReleaseAdapter in initView, so it
	 * is changed in place rather than reassigned.
	 */
	List<SecondHandsDTO> goods;
	GridView gv;

	ReleaseAdapter mAdapter;
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_kinds);
		initView();
		getList();

	}

	@Override
	public int getLayout() {
		return 0;
	}

	public void initView() {
		goods = new ArrayList<SecondHandsDTO>();
		requestQueue = Volley.newRequestQueue(this);
		tv_title = (TextView) findViewById(R.id.tv_title_center_text);
		tv_title.setText(getIntent().getStringExtra("title"));
		gv = (GridView) findViewById(R.id.gv_second_kinds);
		mAdapter = new ReleaseAdapter(this, goods);
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SecondKindsActivity.this,
						SecondDetailActivity.class);
				// arg2 is the tapped position, which indexes goods directly because the adapter
				// was built over that list; "userid" lets the detail screen detect the owner.
				intent.putExtra("SHGoodsID", goods.get(arg2).getSHGoodsID());
				intent.putExtra("userid", goods.get(arg2).getReleaseUserID());
				startActivity(intent);

			}
		});
		ll = (LinearLayout) findViewById(R.id.ll_search_left_back);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 
	 * 对应 有关二手的接口
	 */
	public void getList() {
		// 传递类别ID, 二手class ID ，返回对应的值
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SECOND_HAND_URL, new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// response just a string
						goods.clear();
						List<SecondHandsDTO> temp2 = new ArrayList<SecondHandsDTO>();
						Json2list myjson = new Json2list();
						temp2 = myjson.getList(response, SecondHandsDTO.class);
						goods.addAll(temp2);
						mAdapter.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure an error page is shown; tapping it repeats the list request
						// and hides the page.
						showErrorPage().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getList();
								dismissErrorPage();
							}
						});
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends action "ershoujizi" with operation "2" and the category id read from the
				// launching intent when Volley builds the body.
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "ershoujizi");
				map.put("operation", "2");
				map.put("typeid", getIntent().getStringExtra("typeid"));

				return map;
			}

		};
		requestQueue.add(request);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in initView so it dispatches nothing after the screen is
		// destroyed.
		requestQueue.stop();
	}
}
