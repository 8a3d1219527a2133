/*
 * Shows the goods of one category for the current university in a list, with a cart badge, a cart
 * button, a search field and a university chooser in the title. getRequestCategory2List posts the
 * request, refills the shared listDatas in place and sets the badge from the same response. It
 * runs on create and again on every resume. Adding an item goes through the adapter's callback,
 * then setRequestAddCart, which raises the badge by one locally. A popup built from the parallel
 * filterDatas and selected lists offers three sort options and highlights the header views kept in
 * currentTextView and currentImageView.
 */
package com.syravan.lifeapp.market.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.syravan.lifeapp.utils.ScreenUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class CategoryItemListActivity extends BaseActivity {
	private CleanEditeText et_keyword;
	private ImageView cart;
	private FrameLayout fl_item_root;
	/**
	 * Created in initView and stopped in onDestroy; both requests of this screen are queued on it.
	 */
	RequestQueue requestQueue;
	private LinearLayout ll_list;
	private TextView category2_cart_num;
	private CategoryItemListAdapter itemListAdapter;
	private ListView listView;
	/**
	 * The same list instance is handed to itemListAdapter, so it is only ever refilled with clear
	 * and addAll, never reassigned.
	 */
	private List<Category2ListItem> listDatas;
	/**
	 * Fixed in initView: an empty string when nobody is logged in, otherwise the user's id; sent
	 * as is with the list request.
	 */
	private String userid;
	private TextView tv_title_center_text;
	private LinearLayout ll_title_center,ll_title_left_back;
	private TextView tv_sort,tv_brand;
	private ImageView iv_sort,iv_brand;
	private List<String> filterDatas = new ArrayList<String>();
	/**
	 * Parallel to filterDatas: Adapter reads selected[position] for each row, so both must have
	 * the same length.
	 */
	private boolean[] selected;
	private PopupWindow popupWindow;
	private LinearLayout ll_title_brand,ll_title_sort;
	/**
	 * Remembers which header is highlighted so the popup's touch interceptor can turn it back to
	 * normal.
	 */
	private TextView currentTextView;
	private ImageView currentImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must come first, because the request and getListener both use the queue, views
		// and adapter it creates.
		super.onCreate(savedInstanceState);
		initView();
		getRequestCategory2List();
		getListener();
	}
	private void initFilterData(boolean isSort) {
		// Clears and refills the three options (by sales high to low, by price high to low, by
		// price low to high) with three false flags, so each row Adapter draws has a matching
		// unchecked flag.
		filterDatas.clear();
		selected = null;
		if (isSort) {
			filterDatas.add("按销量从高到低");
			filterDatas.add("按价格从高到低");
			filterDatas.add("按价格从低到高");
			selected = new boolean[]{false, false, false};
		} else {
			filterDatas.add("按销量从高到低");
			filterDatas.add("按价格从高到低");
			filterDatas.add("按价格从低到高");
			selected = new boolean[]{false, false, false};
		}
	}
	private void getListener() {
		// This activity is the click handler for these views; onClick dispatches on the view id.
		ll_title_left_back.setOnClickListener(this);
		et_keyword.setOnClickListener(this);
		ll_title_center.setOnClickListener(this);
		cart.setOnClickListener(this);
		
		itemListAdapter.setOnAddCartListener(new CategoryItemListAdapter.OnAddCartListener() {
			
			@Override
			public void onAddCart(int position) {
				// The login check comes first, because setRequestAddCart reads
				// getCurrentUser().getUserId() while building its parameters.
				if(AppUtils.getApplication().getCurrentUser()==null){
					Intent intent = new Intent(CategoryItemListActivity.this,LoginActivity.class);
					startActivity(intent);
				}else {
					// Stock arrives as a string that may carry decimals, so it is parsed as a
					// double and truncated: "2.0" gives 2, and "0.5" gives 0, which counts as out
					// of stock. A null or non-numeric value throws here.
					if ((int)Double.parseDouble(listDatas.get(position).getGoodsNum())<=0) {
						Toast.makeText(CategoryItemListActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
					}else {
						setRequestAddCart(position);
					}
				}
			}
		});
	}
	private void initView() {
		// The queue must exist before getRequestCategory2List runs in onCreate.
		requestQueue = Volley.newRequestQueue(CategoryItemListActivity.this);
		listDatas = new ArrayList<Category2ListItem>();
		
		tv_title_center_text = (TextView) findViewById(R.id.tv_title_center_text);
		ll_title_center = (LinearLayout) findViewById(R.id.ll_title_center);
		
		fl_item_root = (FrameLayout) findViewById(R.id.fl_item_root);
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		listView = (ListView) findViewById(R.id.list);
		
		// The adapter is bound to the still-empty list, so the screen shows no rows until the
		// first response arrives.
		itemListAdapter = new CategoryItemListAdapter(this, listDatas);
		listView.setAdapter(itemListAdapter);
		
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		et_keyword = (CleanEditeText) findViewById(R.id.et_keyword);
		cart = (ImageView) findViewById(R.id.cart);
		category2_cart_num = (TextView) findViewById(R.id.category2_cart_num);
		
		// With no user, the title keeps its layout text here; onResume then overwrites it with the
		// application's university name.
		if(AppUtils.getApplication().getCurrentUser()==null){
			userid = "";
		}else {
			userid = AppUtils.getApplication().getCurrentUser().getUserId();
			tv_title_center_text.setText(AppUtils.getApplication().getCurrentUser().getUniversityName());

		}

		
	}
	private void getRequestCategory2List() {
		// The progress dialog is dismissed in both the success and the error listener.
		showProgressDialog();
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SALES_MANAGER_URL,
				new Response.Listener<String>() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onResponse(String response) {
						dismissDialog();
						// Shows the content again and removes any error page left by an earlier
						// failed attempt.
						fl_item_root.setVisibility(View.VISIBLE);
						dismissErrorPage();
						// The cart count comes from the same response as the goods list.
						showCartNum(response);
						Json2list json2list = new Json2list();
						List<Category2ListItem> temp = json2list.getList(response, Category2ListItem.class);
						// Refills in place, so the list object the adapter holds stays current.
						listDatas.clear();
						listDatas.addAll(temp);
						itemListAdapter.notifyDataSetChanged();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						// The content is hidden and the error page's click repeats the same
						// request, so each retry runs the full success and error handling again.
						fl_item_root.setVisibility(View.INVISIBLE);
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
				params.put("action", "RepertoryController_get");
				params.put("operation", "10");
				params.put("universityid", AppUtils.getApplication().getUniversityid());
				params.put("typeid",getIntent().getStringExtra("value"));
				params.put("userid",userid);
				params.put("goodskind","0");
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
		// The badge is hidden when the count is empty or exactly "0"; otherwise the string is
		// shown as is, so "3" makes it visible with "3".
		if(TextUtils.isEmpty(JsonUtils.getCartGoodsNum(response))||JsonUtils.getCartGoodsNum(response).equals("0")){
			category2_cart_num.setVisibility(View.INVISIBLE);
		}else {
			category2_cart_num.setVisibility(View.VISIBLE);
			category2_cart_num.setText(JsonUtils.getCartGoodsNum(response));
		}
	}
	@Override
	public void onClick(View v) {
		// The base class sees each click first; the switch then handles the ids registered in
		// getListener and initPopWindow.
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
			// ll_popu_root is the popup's root layout, registered in initPopWindow, so a tap on it
			// closes the popup.
			case R.id.ll_popu_root:
				popupWindow.dismiss();
				break;
		default:
			break;
		}
	}
	private void gotoSearchActivity(){
		Intent intent = new Intent(CategoryItemListActivity.this,SearchActivity.class);
		startActivity(intent);
	}
	private void gotoUniversityActivity() {
		Intent intent = new Intent(CategoryItemListActivity.this,ChooseUniversityListActivity.class);
		// Request code 0 is the one onActivityResult matches.
		startActivityForResult(intent, 0);
	}
	private void gotoCartListActivity1() {
		Intent intent = new Intent(CategoryItemListActivity.this,CartListActivity1.class);
		intent.putExtra("cart", "other");
		startActivity(intent);
	}
	private void filterIsSort(boolean isSort, TextView tv_brand, ImageView iv_brand) {
		// The header views are stored before the popup is built, because its touch interceptor
		// resets them through these fields.
		currentTextView = tv_brand;
		currentImageView = iv_brand;
		initFilterData(isSort);
		initPopWindow();
		filterSelected(tv_brand, iv_brand);
	}

	private void initPopWindow() {
		// A new popup is built on each call, sized to the full screen width and height and shown
		// below ll_title_sort.
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_list, null);
		LinearLayout ll_popu_root = (LinearLayout) contentView.findViewById(R.id.ll_popu_root);
		ll_popu_root.setOnClickListener(this);
		ListView list = (ListView) contentView.findViewById(R.id.list);
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a row only closes the popup; the selected flags stay unchanged.
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(contentView, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
		popupWindow.setContentView(contentView);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch while the popup is shown turns the header back to normal. Returning
				// false leaves the touch to the popup's own handling.
				if (v.isShown()) {
					filterNotSelected(currentTextView, currentImageView);

				}
				return false;
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set along with outside-touchable, so outside touches and the
		// back key can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(ll_title_sort);
	}

	private void showListDialog(boolean isSort){
		Dialog dialog = new Dialog(CategoryItemListActivity.this);
		dialog.setContentView(R.layout.dialog_list);
		ListView list = (ListView) dialog.findViewById(R.id.list);
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
		dialog.show();
		
	}

	private void filterSelected(TextView textView, ImageView imageView) {
		// Red text and the selected icon mark the open filter; filterNotSelected restores the grey
		// text and normal icon.
		textView.setTextColor(Color.parseColor("#ff0000"));
		imageView.setImageResource(R.mipmap.title_category2_filtrate_selected);
	}
	private void filterNotSelected(TextView textView, ImageView imageView){
		textView.setTextColor(Color.parseColor("#9d9d9d"));
		imageView.setImageResource(R.mipmap.title_category2_filtrate_normal);
	}
	@Override
	public int getLayout() {
		return R.layout.activity_category_item_list;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so stock and the cart badge follow changes made on the cart,
		// login or search screens.
		getRequestCategory2List();
		getListener();
		// The application-wide name is used here, which onActivityResult updates after the
		// university chooser returns.
		tv_title_center_text.setText(AppUtils.getApplication().getUniversityname());
	}
	
	/**
	 * position indexes listDatas, and getParams reads the item at send time to fill in the name,
	 * id, prices, unit and warehouse id for one unit.
	 */
	private void setRequestAddCart(final int position) {
		showProgressDialog();
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SCHOOL_MARKET_MANAGER_URL,
				new Response.Listener<String>() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onResponse(String response) {
						dismissDialog();
						Toast.makeText(CategoryItemListActivity.this, "添加购物车成功", Toast.LENGTH_SHORT).show();
						// An empty badge is treated as 0 before the increment: "" becomes "1", and
						// "3" becomes "4".
						if (category2_cart_num.getText().toString().equals("")) {
							category2_cart_num.setText("0");
						}
						category2_cart_num.setText(""+(getIntNum(category2_cart_num.getText().toString())+1));
						category2_cart_num.setVisibility(View.VISIBLE);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure the dialog is dismissed and the badge is left unchanged, with
						// no message.
						dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "ShoppingCart_get");
				params.put("operation", "40");
				params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
				params.put("GoodsName", listDatas.get(position).getGoodsName());
				params.put("GoodsID",listDatas.get(position).getGoodsID());
				params.put("UnitPrice",listDatas.get(position).getSalePrice());
				params.put("UnitName",listDatas.get(position).getUnitName());
				params.put("Num","1");
				params.put("ActualUnitPrice",listDatas.get(position).getDZprice());
				params.put("EntrepotID",listDatas.get(position).getMainEntrepotID());
				params.put("UniversityId",AppUtils.getApplication().getUniversityid());
				return params;
			}
		};
		requestQueue.add(request);
	}
	private int getIntNum(String str){
		// Parsing as a double and casting truncates toward zero, so "4.0" gives 4; a non-numeric
		// string throws NumberFormatException.
		return (int) Double.parseDouble(str);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with result code 0 is handled, and a null intent returns early
		// before super is called.
		if(requestCode==0 && resultCode==0){
			if(data==null){
				return;
			}
			String universityname = data.getStringExtra("name");
			tv_title_center_text.setText(universityname);
			// Both values are stored on the application, so the next list and cart requests send
			// the new university id.
			AppUtils.getApplication().setUniversityname(universityname);
			AppUtils.getApplication().setUniversityid(data.getStringExtra("universityid"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Draws the filter popup rows: each row shows the text from filterDatas and a checked or
	 * unchecked box from selected at the same position. Each call to getView inflates a new row.
	 */
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return filterDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return filterDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//填装数据
			View view = LayoutInflater.from(CategoryItemListActivity.this).inflate(R.layout.item_dialog,null);
			TextView textView = (TextView) view.findViewById(R.id.tv1);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_mine_order_form);
			textView.setText(filterDatas.get(position));
			if (selected[position]) {
				imageView.setImageResource(R.mipmap.market_category2_checkbox_selected);
			} else {
				imageView.setImageResource(R.mipmap.market_category2_checkbox_normal);
			}
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the queue created in initView.
		requestQueue.stop();
	}
}
