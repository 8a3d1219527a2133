/*
 * Shows the sale goods for the currently chosen university, fetched by a Volley POST, and lets a
 * logged-in user add one unit of an item to the cart. initView builds the request queue, the item
 * list and its adapter. getRequestCategory2List fills that list and the cart badge from a single
 * response. The adapter's add-cart callback leads to setRequestAddCart, which raises the badge by
 * one when the request succeeds. The title bar opens search, the cart, or a university picker, and
 * the picker's result changes the university before onResume fetches the list again.
 */
package com.syravan.lifeapp.market.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.SearchActivity;
import com.syravan.lifeapp.activity.ChooseUniversityListActivity;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.cart.activity.CartListActivity1;
import com.syravan.lifeapp.market.adapter.CategoryItemListAdapter;
import com.syravan.lifeapp.market.bean.Category2ListItem;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 改类主要实现地纵商品的加载
 */
public class CategoryDZItemListActivity extends BaseActivity {
	private TextView tv_title_center_text;
	private LinearLayout ll_title_left_back;
	private CleanEditeText et_keyword;
	private FrameLayout fl_item_root;
	private ListView listView;
	/**
	 * Handed to the adapter once; later loads change this list in place instead of assigning a new
	 * one, so the instance the adapter was given is the one that gets updated.
	 */
	private List<Category2ListItem> listDatas;
	private CategoryItemListAdapter itemListAdapter;
	private LinearLayout ll_title_center;
	private ImageView cart;
	private TextView category2_cart_num;
	/**
	 * Read once in initView and empty when nobody is logged in; a later login does not change the
	 * value sent with list requests from this activity.
	 */
	private String userid;
	
	RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before getListener, which attaches listeners to the views and the adapter that
		// initView creates.
		initView();

		getRequestCategory2List();
		
		getListener();
	}
	
	/**
	 * Called from both onCreate and onResume, so the click listeners are set again on every
	 * resume.
	 */
	private void getListener() {
		ll_title_left_back.setOnClickListener(this);
		et_keyword.setOnClickListener(this);
		ll_title_center.setOnClickListener(this);
		cart.setOnClickListener(this);
		
		itemListAdapter.setOnAddCartListener(new CategoryItemListAdapter.OnAddCartListener() {
			
			@Override
			public void onAddCart(int position) {				
				// Without a current user, add-cart opens the login screen and sends no request,
				// because setRequestAddCart reads the current user's id directly.
				if (AppUtils.getApplication().getCurrentUser() == null) {
					Intent intent = new Intent(CategoryDZItemListActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Only a stock string exactly equal to "0" is blocked here; any other value
					// goes on to the request.
					if (listDatas.get(position).getGoodsNum().equals("0")) {
						Toast.makeText(CategoryDZItemListActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
					} else {
						setRequestAddCart(position);
					}
				}
			}
		});
		
	}

	private void initView() {
		
		requestQueue = Volley.newRequestQueue(this);
		listDatas = new ArrayList<Category2ListItem>();

		tv_title_center_text = (TextView) findViewById(R.id.tv_title_center_text);
		ll_title_center = (LinearLayout) findViewById(R.id.ll_title_center);
		fl_item_root = (FrameLayout) findViewById(R.id.fl_item_root);
		listView = (ListView) findViewById(R.id.list);

		itemListAdapter = new CategoryItemListAdapter(this, listDatas);
		listView.setAdapter(itemListAdapter);
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		et_keyword = (CleanEditeText) findViewById(R.id.et_keyword);
		cart = (ImageView) findViewById(R.id.cart);
		category2_cart_num = (TextView) findViewById(R.id.category2_cart_num);

		// An empty string is stored instead of null so the list request can always put a userid
		// parameter.
		if (AppUtils.getApplication().getCurrentUser() == null) {
			userid = "";
		} else {
			userid = AppUtils.getApplication().getCurrentUser().getUserId();
		}
		
	}

	private void getRequestCategory2List() {
		showProgressDialog();
	
		StringRequest request = new StringRequest(Request.Method.POST, Constant.SPECIAL_SALE_URL, new Response.Listener<String>() {           
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onResponse(String response) {		
            	// The same response carries both the cart count and the goods list, so one request
            	// refreshes the badge and the list.
            	dismissDialog();
    			fl_item_root.setVisibility(View.VISIBLE);					
    			dismissErrorPage();
    			showCartNum(response);
    			Json2list json2list = new Json2list();			
    			List<Category2ListItem> temp = json2list.getList(response, Category2ListItem.class);
    			// Clearing first makes the new result replace the old rows instead of adding to
    			// them.
    			listDatas.clear();
    			listDatas.addAll(temp);
    			itemListAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
				dismissDialog();
				// INVISIBLE hides the list but keeps its space while the error page is shown.
				fl_item_root.setVisibility(View.INVISIBLE);
				// Tapping the error page retries by calling this method again, which shows the
				// progress dialog again.
				showErrorPage().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getRequestCategory2List();
					}
				});

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "SpecialSaleGoods_get");
                params.put("operation", "10");
                // The university id is read when Volley builds the body, so it reflects any change
                // made by the picker.
                params.put("universityid", AppUtils.getApplication().getUniversityid()); 
                params.put("userid", userid); 
                return params;
            }
        };
        requestQueue.add(request);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void showCartNum(String response) {
		// The badge is hidden when the count is missing, empty or "0"; a count of "5" shows "5".
		if (TextUtils.isEmpty(JsonUtils.getCartGoodsNum(response)) || JsonUtils.getCartGoodsNum(response).equals("0")) {
		   category2_cart_num.setVisibility(View.INVISIBLE);
		} else {
			category2_cart_num.setVisibility(View.VISIBLE);
			category2_cart_num.setText(JsonUtils.getCartGoodsNum(response));
		}		
	}

	@Override
	public void onClick(View v) {

		// The super call runs first; the views not matched below, such as the back button, are
		// left to it.
		super.onClick(v);

		switch (v.getId()) {
		
		case R.id.ll_title_center:
			gotoUniversityActivity();
			break;
		case R.id.et_keyword:
			gotoSearchActivity();
			break;		
		case R.id.cart:
			gotoCartListActivity1();
			break;
		}
	}
	
	private void gotoSearchActivity() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}
	
	private void gotoUniversityActivity() {
		Intent intent = new Intent(this, ChooseUniversityListActivity.class);
		// Request code 0 is the code that onActivityResult checks for.
		startActivityForResult(intent, 0);
	}	

	private void gotoCartListActivity1() {
		Intent intent = new Intent(this, CartListActivity1.class);
		intent.putExtra("cart", "other");
		startActivity(intent);
	}

	
	@Override
	public int getLayout() {
		return R.layout.activity_category_item_list;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After the picker returns, onActivityResult runs before onResume, so this fetch already
		// uses the new university id.
		getRequestCategory2List();
		getListener();
		tv_title_center_text.setText(AppUtils.getApplication().getUniversityname());
	}
	
	/**
	 * The caller has already checked that a user is logged in.
	 */
	private void setRequestAddCart(final int position) {
		showProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SCHOOL_MARKET_MANAGER_URL, new Response.Listener<String>() {           
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onResponse(String response) {		
            	dismissDialog();
            	Toast.makeText(CategoryDZItemListActivity.this, "添加购物车成功", Toast.LENGTH_SHORT).show();
            	// An empty badge is set to "0" first because getIntNum cannot parse an empty
            	// string.
            	if (category2_cart_num.getText().toString().equals("")) {
            		category2_cart_num.setText("0");
            	}
            	// The badge is raised locally instead of being read back from the server; "3"
            	// becomes "4".
            	category2_cart_num.setText("" + (getIntNum(category2_cart_num.getText().toString()) + 1));
            	category2_cart_num.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
				// A failed add only closes the dialog; the badge and the list stay unchanged.
				dismissDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "ShoppingCart_get");
                params.put("operation", "40");
                params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId()); 
                // The list is read when the request body is built, so position refers to whatever
                // listDatas holds at that moment.
                params.put("GoodsName", listDatas.get(position).getGoodsName());
                params.put("GoodsID", listDatas.get(position).getGoodsID());
                params.put("UnitPrice", listDatas.get(position).getSalePrice()); 
                params.put("UnitName", listDatas.get(position).getUnitName()); 
                params.put("Num", "1"); 
                params.put("ActualUnitPrice", listDatas.get(position).getDZprice()); 
                params.put("EntrepotID", listDatas.get(position).getMainEntrepotID());
                params.put("UniversityId", AppUtils.getApplication().getUniversityid()); 
                return params;
            }
        };
        requestQueue.add(request);
		
	}
	
	/**
	 * Parses as a double and then truncates, so "2.0" gives 2 and "2.7" gives 2.
	 */
	private int getIntNum(String str) {
		return  (int) Double.parseDouble(str);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if (requestCode == 0) {
            // The numeric value 0 is Activity.RESULT_CANCELED, so a choice is applied only when
            // the picker finishes with that code.
            if (resultCode == 0) {  
                    if (data == null) {  
                        return;  
                    }  
                   String universityname = data.getStringExtra("name");
                   tv_title_center_text.setText(universityname);
                   // Storing the choice in the application object lets onResume and later list
                   // requests use it.
                   AppUtils.getApplication().setUniversityid(data.getStringExtra("universityid"));
                   AppUtils.getApplication().setUniversityname(universityname);
            }  
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    }  

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created in initView.
		requestQueue.stop();
	}
}
