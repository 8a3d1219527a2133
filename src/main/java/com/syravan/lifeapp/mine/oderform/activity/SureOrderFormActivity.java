/*
 * Confirms an order before payment: it reads the goods and fruit cart lines as JSON from the
 * launching intent, shows them in two lists and sums their price into total. It also fetches the
 * user's default address over a Volley POST. The address, delivery times and coupon can be changed
 * in other screens, which return their choice to onActivityResult. goingToPayActivity checks the
 * receiver fields and sends all this state on to PayActivity. The fields total, addressId,
 * universityid, the two times and the coupon fields are written by initGoodsData, the address
 * callback and onActivityResult, and are read only when paying.
 */
package com.syravan.lifeapp.mine.oderform.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.syravan.lifeapp.Coupon.activity.CouponActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.cart.bean.CartListItem;
import com.syravan.lifeapp.cart.utils.PriceUtils;
import com.syravan.lifeapp.mine.address.activity.AddressManagerListActivity;
import com.syravan.lifeapp.mine.address.bean.SelfAddress;
import com.syravan.lifeapp.mine.address.utils.AddressJsonUtils;
import com.syravan.lifeapp.mine.oderform.adapter.SureOrderFormAdapter;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class SureOrderFormActivity extends BaseActivity {

    private TextView sure_order_form_receiver_name;
    private TextView sure_order_form_receiver_phone;
    private TextView sure_order_form_receiver_address;
    private LinearLayout ll_order_form_fruits, ll_order_form_goods;
    
    private MyListView sure_order_form_listview_fruit;
    private MyListView sure_order_form_listview;
    private TextView sure_order_form_total;
    private Button sure_order_form_pay;
    private RelativeLayout rl_sure_order_form_address, rl_sure_order_form_send_time_fruits;
    private RelativeLayout rl_sure_order_form_send_time_goods, rl_sure_order_form_coupon;
    private EditText fruits_remark, goods_remark, tv_coupon_value;
    private TextView tv_time_fruits, tv_time_goods;
    private TextView title_name_text;
    private RequestQueue requestQueue;
    /**
     * RSID of the chosen address; null until the default address arrives or one is picked, and
     * sent to PayActivity as RSID.
     */
    String addressId; 
    /**
     * University of the chosen address; until it is set, the university check in
     * goingToPayActivity refuses payment, since equals with null is false.
     */
    String universityid;
    /**
     * Line counts of each list; both above zero hides the coupon row, and fruitsCount is sent on
     * as indexFruits.
     */
    int fruitsCount, goodsCount;
    /**
     * These "[]" defaults are overwritten in initGoodsData by the intent extras, even when an
     * extra is absent.
     */
    private String strGoods = "[]";
    private String strFruits = "[]";
    /**
     * Default delivery times sent to PayActivity unless ChooseTimeActivity returns another.
     */
    private String fruitsTime = "8:00-8:30";
    private String goodsTime = "立即配送";
    /**
     * Coupon fields keep these defaults until CouponActivity returns a result with request code 3.
     */
    private String couponValue = "0";
    private String couponId = "";
    /**
     * Sum of num times actual unit price over both lists; a coupon changes only the displayed
     * total, never this field.
     */
    double total = 0;
    String isCoupon = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Added to the application-wide activity list here and removed in onDestroy.
		AppUtils.getApplication().registerActivities.add(this);
		
		// Must run first, because initGoodsData and getRequestAddress use the views and the
		// request queue it creates.
		initView();
		
		initGoodsData();
		
		getRequestAddress();
		
		getListener();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppUtils.getApplication().registerActivities.remove(this);
        // Stopping the queue halts its dispatchers, so no queued request is processed after the
        // screen is gone.
        requestQueue.stop();
    }

    private void initGoodsData() {
		strGoods = getIntent().getStringExtra("jsonGoods");
		strFruits = getIntent().getStringExtra("jsonFruits");
		
		List<CartListItem.CartListInfo> cartGoodslist = Json2list.getList2(strGoods, CartListItem.CartListInfo.class);
		List<CartListItem.CartListInfo> cartFruitslist = Json2list.getList2(strFruits, CartListItem.CartListInfo.class);
		
		// The counts are kept for the coupon row rule and for the extra passed to PayActivity.
		fruitsCount = cartFruitslist.size();
        goodsCount = cartGoodslist.size();
		
		// An empty list hides its whole section and adds nothing to total.
		if (cartGoodslist.size() == 0) {
			ll_order_form_goods.setVisibility(View.GONE);
		} else {
			ll_order_form_goods.setVisibility(View.VISIBLE);
			// 初始化适配器
			SureOrderFormAdapter adapter = new SureOrderFormAdapter(SureOrderFormActivity.this, cartGoodslist);
			sure_order_form_listview.setAdapter(adapter);
			
			for (int i = 0; i < cartGoodslist.size(); i ++) {
			    CartListItem.CartListInfo listInfo = cartGoodslist.get(i);
	            
	            // Each line's product goes through PriceUtils and is added to the running total;
	            // both doubles become strings by concatenation with "".
	            total = PriceUtils.add(total + "", PriceUtils.multiply(listInfo.getNum(), listInfo.getActualUnitPrice()) + "");
            }
		}
		
		if (cartFruitslist.size() == 0) {
			ll_order_form_fruits.setVisibility(View.GONE);
		} else {
			ll_order_form_fruits.setVisibility(View.VISIBLE);
			// 初始化适配器
			SureOrderFormAdapter adapter1 = new SureOrderFormAdapter(SureOrderFormActivity.this, cartFruitslist);
			sure_order_form_listview_fruit.setAdapter(adapter1);
			
			for (int i = 0; i < cartFruitslist.size(); i ++) {
			    CartListItem.CartListInfo listInfo = cartFruitslist.get(i);
			    
			    total = PriceUtils.add(total + "", PriceUtils.multiply(listInfo.getNum(), listInfo.getActualUnitPrice()) + "");
			    
            }
		}
		
		// Shown before any coupon is applied; onActivityResult rewrites this text when one is
		// chosen.
		sure_order_form_total.setText("合计支付金额：￥" + total);
        
        // The coupon row shows only when at most one of the two lists has items, e.g. goods only
        // or fruit only.
        if (fruitsCount > 0 && goodsCount > 0) {
            rl_sure_order_form_coupon.setVisibility(View.GONE);
        } else {
            rl_sure_order_form_coupon.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * 设置监听器
	 */
	private void getListener() {
		rl_sure_order_form_address.setOnClickListener(this);
		sure_order_form_pay.setOnClickListener(this);
		rl_sure_order_form_send_time_goods.setOnClickListener(this);
		rl_sure_order_form_send_time_fruits.setOnClickListener(this);
		rl_sure_order_form_coupon.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
	    // The one queue for this screen: getRequestAddress adds to it and onDestroy stops it.
	    requestQueue = Volley.newRequestQueue(this);
	    
	    title_name_text = (TextView) findViewById(R.id.title_name_text);
	    title_name_text.setText("确认订单");
	    title_name_text.setTextColor(Color.parseColor("#ffffff"));
        rl_sure_order_form_address = (RelativeLayout) findViewById(R.id.rl_sure_order_form_address);
        sure_order_form_receiver_name = (TextView) findViewById(R.id.sure_order_form_receiver_name);
        sure_order_form_receiver_phone = (TextView) findViewById(R.id.sure_order_form_receiver_phone);
        sure_order_form_receiver_address = (TextView) findViewById(R.id.sure_order_form_receiver_address);
        ll_order_form_fruits = (LinearLayout) findViewById(R.id.ll_sure_order_form_fruits);
        ll_order_form_goods = (LinearLayout) findViewById(R.id.ll_sure_order_form_goods);
        sure_order_form_listview = (MyListView) findViewById(R.id.sure_order_form_listview);
        sure_order_form_listview_fruit = (MyListView) findViewById(R.id.sure_order_form_listview_fruit);
        sure_order_form_total = (TextView) findViewById(R.id.sure_order_form_total);
        sure_order_form_pay = (Button) findViewById(R.id.sure_order_form_pay);
        
        fruits_remark = (EditText) findViewById(R.id.fruits_remark);
        goods_remark = (EditText) findViewById(R.id.goods_remark);
        rl_sure_order_form_send_time_goods = (RelativeLayout) findViewById(R.id.rl_sure_order_form_send_time_goods);
        rl_sure_order_form_send_time_fruits = (RelativeLayout) findViewById(R.id.rl_sure_order_form_send_time_fruit);
        tv_time_fruits = (TextView) findViewById(R.id.tv_time_fruits);
        tv_time_goods = (TextView) findViewById(R.id.tv_time_goods);
        rl_sure_order_form_coupon = (RelativeLayout) findViewById(R.id.rl_sure_order_form_coupon);
        tv_coupon_value = (EditText) findViewById(R.id.tv_coupon_value);
        
        // Not focusable, so the coupon field cannot be typed into and only shows the value set
        // from the coupon result.
        tv_coupon_value.setFocusable(false);
	}

	/**
	 * 获取默认地址
	 */
	private void getRequestAddress() {
	    // Asks the address service for the user's addresses; on success the response goes to
	    // getDefaultAddress, and on error nothing happens, so the receiver fields stay empty and
	    // goingToPayActivity blocks payment.
	    StringRequest stringRequest = new StringRequest(Request.Method.POST,
	            Constant.ADDRESS_MANAGER_URL,
	            new Response.Listener<String>() {
	                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	                public void onResponse(String response) {
	                	getDefaultAddress(response);
	                }
	                
	            }, new Response.ErrorListener() {
	                public void onErrorResponse(VolleyError error) {
	                }
	            }) {
	        @Override
	        protected Map<String, String> getParams() throws AuthFailureError {
	            Map<String, String> params = new HashMap<String, String>();
	            params.put("action", "AddressTakeInfo_get");
	            params.put("operation", "2");
	            params.put("userid", AppUtils.getApplication().getCurrentUser().getUserId());
	            
	            return params;
	        }
	    };

	    requestQueue.add(stringRequest);
    }

	/**
	 * 获取默认地址
	 * @param response 
	 */
	private void getDefaultAddress(String response) {
		// A null result leaves the receiver labels, addressId and universityid as they were.
		SelfAddress address = AddressJsonUtils.getDefaultAddress(response);
		
		if (address != null) {
		    // The four parts are joined with no separator, in the same form onActivityResult
		    // builds for a picked address.
		    String addressStr = address.getUniversity() + address.getRegionName() + address.getBiulind() + address.getDetailAddress();
		    addressId = address.getRSID();
		    universityid = address.getUniversityID();
		    
		    sure_order_form_receiver_name.setText(address.getReceiveUserName());
		    sure_order_form_receiver_phone.setText(address.getMobilePhone());
		    sure_order_form_receiver_address.setText(addressStr);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_sure_order_form;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Request codes: 1 goods time, 2 fruit time, 3 coupon, CHOOSE_ADDRESS_CODE address; each
		// must match a branch in onActivityResult.
		switch (v.getId()) {
		case R.id.rl_sure_order_form_coupon:
			gotoCouponActivity();
			break;
		case R.id.rl_sure_order_form_address:
			gotoAddressManagerListActivity();
			break;
		case R.id.rl_sure_order_form_send_time_goods:
			// The first argument tells ChooseTimeActivity which time type to offer ("0" goods, "1"
			// fruit); the second is the request code read back in onActivityResult.
			gotoChooseTimeActivity("0", 1);
			break;
		case R.id.rl_sure_order_form_send_time_fruit:
			gotoChooseTimeActivity("1", 2);
			break;
		case R.id.sure_order_form_pay:
			goingToPayActivity();
			break;

		default:
			break;
		}
	}
	
	/**
     * 进入优惠券页面
     */
    private void gotoCouponActivity() {
        Intent intentCoupon = new Intent(SureOrderFormActivity.this, CouponActivity.class);
        intentCoupon.putExtra("order", "use");
        // Request code 3 routes the returned coupon to the coupon branch of onActivityResult.
        startActivityForResult(intentCoupon, 3);
    }

    /**
     * 选择送达时间
     * @param order  判断送货时间类型 0校内商品，1水果
     */
    private void gotoChooseTimeActivity(String order, int requestCode) {
		Intent intent = new Intent(SureOrderFormActivity.this, ChooseTimeActivity.class);
		intent.putExtra("order", order);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转到收货地址列表界面
	 */
	private void gotoAddressManagerListActivity() {
		Intent toAddressManagerIntent = new Intent(SureOrderFormActivity.this, AddressManagerListActivity.class);
		toAddressManagerIntent.putExtra("order", "selectAddress");
		startActivityForResult(toAddressManagerIntent, Constant.CHOOSE_ADDRESS_CODE);
	}

	/**
	 * 跳转到支付界面
	 */
	private void goingToPayActivity() {
		// Checks run in order (name, address, phone, university); the first failure shows a toast
		// and nothing further happens.
		if (TextUtils.isEmpty(sure_order_form_receiver_name.getText().toString())) {
			Toast.makeText(SureOrderFormActivity.this, "请填写收货人", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(sure_order_form_receiver_address.getText().toString())) {
			Toast.makeText(SureOrderFormActivity.this, "请填收货人的地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(sure_order_form_receiver_phone.getText().toString())) {
			Toast.makeText(SureOrderFormActivity.this, "请填收货人的联系电话", Toast.LENGTH_SHORT).show();
		} else if (!AppUtils.getApplication().getUniversityid().equals(universityid)) {
		    Toast.makeText(SureOrderFormActivity.this, "请选择" + AppUtils.getApplication().getUniversityname() + "的配送地址", Toast.LENGTH_SHORT).show();
		} else {
			// Besides this screen's state, CartID, activity and json are copied unchanged from the
			// incoming intent.
			Intent toPayIntent = new Intent(SureOrderFormActivity.this, PayActivity.class);
			// payprice is total before any coupon; the coupon value, id and flag travel as
			// separate extras.
			toPayIntent.putExtra("payprice", total + "");
			toPayIntent.putExtra("strGoods", strGoods);
			toPayIntent.putExtra("strFruits", strFruits);
			toPayIntent.putExtra("name", sure_order_form_receiver_name.getText().toString());
			toPayIntent.putExtra("phone", sure_order_form_receiver_phone.getText().toString());
			toPayIntent.putExtra("address", sure_order_form_receiver_address.getText().toString());
			toPayIntent.putExtra("CartID", getIntent().getStringExtra("CartID"));
			toPayIntent.putExtra("RemarkGoods", goods_remark.getText().toString());
			toPayIntent.putExtra("RemarkFruit", fruits_remark.getText().toString());
			toPayIntent.putExtra("TimeFruit", fruitsTime);
			toPayIntent.putExtra("TimeGoods", goodsTime);
			toPayIntent.putExtra("CouponValue", couponValue);
			toPayIntent.putExtra("CouponId", couponId);
			toPayIntent.putExtra("IsCoupon", isCoupon);
			toPayIntent.putExtra("activity", getIntent().getStringExtra("activity"));
			toPayIntent.putExtra("json", getIntent().getStringExtra("json"));
			toPayIntent.putExtra("RSID", addressId);
			toPayIntent.putExtra("indexFruits", fruitsCount);
			startActivity(toPayIntent);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent skips all handling, including the call to super.
		if (data != null) {
			// Every branch requires resultCode 0 as well as its request code.
			if (requestCode == Constant.CHOOSE_ADDRESS_CODE && resultCode == 0) {
				String json = data.getStringExtra("json");
				Gson gson = new Gson();
				// The picked address comes back as JSON and is parsed with Gson into the same
				// SelfAddress type the default address uses.
				SelfAddress  address =gson.fromJson(json, SelfAddress.class);
				
				sure_order_form_receiver_name.setText(address.getReceiveUserName());
				sure_order_form_receiver_phone.setText(address.getMobilePhone());
				sure_order_form_receiver_address.setText(address.getUniversity()+address.getRegionName()+address.getBiulind()+address.getDetailAddress());
				addressId = address.getRSID();
	            universityid = address.getUniversityID();
			} else if (requestCode == 1 && resultCode == 0) {
				goodsTime = data.getStringExtra("time");
				tv_time_goods.setText(goodsTime);
			} else if (requestCode == 2 && resultCode == 0) {
				fruitsTime = data.getStringExtra("time");
				// The word for tomorrow is added only to the label; fruitsTime itself, as sent to
				// PayActivity, holds the bare time.
				tv_time_fruits.setText("明天" + fruitsTime);
			} else if (requestCode == 3 && resultCode == 0) {
				couponValue = data.getStringExtra("couponValue");
				couponId = data.getStringExtra("couponId");
				isCoupon = data.getStringExtra("isCoupon");
				// The shown discount is capped at half of total; with total 20, a coupon of "5"
				// shows -￥5 and a total of 20 minus 5, while a coupon of "12" shows -￥10.0 and a
				// total of ￥10.0.
				if (Double.parseDouble(couponValue) < (total / 2)) {
				    tv_coupon_value.setText("-￥" + couponValue);
                    tv_coupon_value.setTextColor(Color.RED);//设置颜色
                    tv_coupon_value.setTextSize(16);// 设置大小
                    // Only the label changes; total and the payprice sent to PayActivity stay
                    // undiscounted.
                    sure_order_form_total.setText("合计支付金额：￥" + PriceUtils.sub(total + "", couponValue));
				} else {
				    tv_coupon_value.setText("-￥" + (total / 2));
                    tv_coupon_value.setTextColor(Color.RED);//设置颜色
                    tv_coupon_value.setTextSize(16);// 设置大小
                    sure_order_form_total.setText("合计支付金额：￥" + (total / 2));
				}
			}
			// Reached only when data is non-null, after any matching branch has updated the state.
			super.onActivityResult(requestCode, resultCode, data);
		}
	};

}
