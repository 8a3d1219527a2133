/*
 * Shows the market's top-level categories in a list and the subcategories of the selected one in a
 * grid. getRequestCategoryList loads the list on create and on every resume. When it succeeds, it
 * fetches the grid for the row at the static index. Tapping a list row updates index and fetches
 * that row's grid through getRequestCategoryListItem. Tapping a grid cell opens
 * CategoryItemListActivity with the cell's value, and the search field opens the search screen.
 */
package com.syravan.lifeapp.market.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.SearchActivity;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.market.adapter.MarketGridAdapter;
import com.syravan.lifeapp.market.adapter.MarketListAdapter;
import com.syravan.lifeapp.market.bean.GridGoodsCategory;
import com.syravan.lifeapp.market.bean.ListGoodsCategory;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class MarketActivity extends BaseActivity {
	private GridView gridView;
	private MarketGridAdapter mGridAdapter;
	private List<GridGoodsCategory> gridDatas;
	RequestQueue requestQueue;
	private ListView listView;
	private List<ListGoodsCategory> listDatas;
	private MarketListAdapter mListAdapter;
    private CleanEditeText et_keyword;
	/**
	 * Static, so the chosen top-level row is kept across reloads and across instances; onDestroy
	 * resets it to 0.
	 */
	private static int index = 0;
	private TextView tv_city;
    private ImageView iv_show_category;
    private TextView tv_show_category;
	private LinearLayout ll_market_root;
	/**
	 * One header icon per list position, used directly as the index, so it covers positions 0 to
	 * 11.
	 */
	private int[] showCategoryIds = new int[]{
			R.mipmap.market1,
			R.mipmap.market2,
			R.mipmap.market3,
			R.mipmap.market4,
			R.mipmap.market5,
			R.mipmap.market6,
			R.mipmap.market7,
			R.mipmap.market8,
			R.mipmap.market8,
			R.mipmap.market8,
			R.mipmap.market8,
			R.mipmap.market9
	};
	//百度地图定位功能
	private LocationClient mLocationClient;
	private String Tag = "SearchActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because the request and the listeners use the queue, adapters
		// and views it sets up.
		initView();
		getRequestCategoryList();// 获取1级目录
		getListener();
	}
	private void getListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the row in the adapter, loads its subcategories and updates the header
				// text and icon. It then stores the position, so the next reload of the list keeps
				// this row.
				mListAdapter.changeSelected(position);// update
				ListGoodsCategory goods = listDatas.get(position);
				getRequestCategoryListItem(goods.getValue());
				tv_show_category.setText(goods.getText());
				iv_show_category.setImageResource(showCategoryIds[position]);
				index = position;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GridGoodsCategory category = gridDatas.get(position);
				// The category's value travels as the "value" extra, which
				// CategoryItemListActivity sends as typeid.
				Intent intent = new Intent(MarketActivity.this,CategoryItemListActivity.class);
				intent.putExtra("value",category.getValue());
				startActivity(intent);
			}
		});
		et_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MarketActivity.this,SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getRequestCategoryListItem(final String value) {
		//清空list数据
		gridDatas.clear();
		// The grid is emptied and redrawn before the request, so old subcategories vanish while
		// the progress bar shows.
		mGridAdapter.notifyDataSetChanged();
		final ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar);
		bar.setVisibility(View.VISIBLE);
		StringRequest request = new StringRequest(Request.Method.POST, Constant.COMMON_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						bar.setVisibility(View.GONE);
						List<GridGoodsCategory> gridGoods = new ArrayList<GridGoodsCategory>();
						Json2list json2List = new Json2list();
						List<GridGoodsCategory> temp = json2List
								.getList(response, GridGoodsCategory.class);
						gridDatas.clear();
						gridDatas.addAll(temp);
						mGridAdapter.notifyDataSetChanged();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure the grid stays empty and only a short toast is shown.
						bar.setVisibility(View.GONE);
						Toast.makeText(MarketActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "GoodsTypeInfo_get");
				params.put("operation", "1");
				// operation 1 with parentid asks for the children of the given top-level category
				// value.
				params.put("parentid", value);
				params.put("kind","0");
				return params;
			}
		};
		requestQueue.add(request);
	}

	private void initView() {
		requestQueue = Volley.newRequestQueue(MarketActivity.this);
		et_keyword = (CleanEditeText) findViewById(R.id.et_keyword);
		listDatas = new ArrayList<ListGoodsCategory>();
		listView = (ListView) findViewById(R.id.list);
		mListAdapter = new MarketListAdapter(this, listDatas);
		listView.setAdapter(mListAdapter);

		gridDatas = new ArrayList<GridGoodsCategory>();
		gridView = (GridView) findViewById(R.id.grid);
		mGridAdapter = new MarketGridAdapter(this, gridDatas);
		gridView.setAdapter(mGridAdapter);

		ll_market_root = (LinearLayout) findViewById(R.id.ll_market_root);
		iv_show_category = (ImageView) findViewById(R.id.iv_show_category);
		tv_show_category = (TextView) findViewById(R.id.tv_show_category);
		tv_city = (TextView) findViewById(R.id.tv_city);
	}
	private void getRequestCategoryList() {

		showProgressDialog();
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.COMMON_URL,
				new Response.Listener<String>() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onResponse(String response) {
						// The content is shown and any error page from an earlier failure is
						// removed before the data is applied.
						ll_market_root.setVisibility(View.VISIBLE);
						dismissErrorPage();
						dismissDialog();
						List<ListGoodsCategory> listGoodsList = new ArrayList<ListGoodsCategory>();
						Json2list json2list = new Json2list();
						List<ListGoodsCategory> temp = json2list.getList(response, ListGoodsCategory.class);
						listDatas.clear();
						listDatas.addAll(temp);
						mListAdapter.notifyDataSetChanged();
						// With no categories, nothing is selected and no grid request is made.
						if (temp.size() == 0) {
							return;
						}
						// A stored index past the end of the new list falls back to the first row.
						// For example, index 5 with 3 categories becomes 0 and the adapter is
						// told. Otherwise the adapter's selection is left as it was.
						if (index >= temp.size()) {
							index = 0;
							mListAdapter.changeSelected(index);
						}
						// Loads the grid for the chosen row and shows its name and icon in the
						// header.
						getRequestCategoryListItem(temp.get(index).getValue());
						tv_show_category.setText(temp.get(index).getText());
						iv_show_category.setImageResource(showCategoryIds[index]);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						// The error page's click repeats the whole top-level load, which in turn
						// fetches the grid again.
						showErrorPage().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getRequestCategoryList();
							}
						});
						ll_market_root.setVisibility(View.INVISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "GoodsTypeInfo_get");
				// operation 0 with no parentid asks for the top-level categories.
				params.put("operation", "0");
				params.put("kind","0");
				return params;
			}
		};
		requestQueue.add(request);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen; on first start this follows the same call in
		// onCreate.
		getRequestCategoryList();// 获取1级目录
		getListener();
	}
	@Override
	public int getLayout() {
		return R.layout.activity_market;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		// Resetting the static index makes the next new instance start at the first category.
		index = 0;
	}
}
