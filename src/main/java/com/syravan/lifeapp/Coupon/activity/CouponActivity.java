/*
 * Shows the current user's coupons in a list filled by one Volley POST. When the activity is
 * opened with the extra order set to use, a tapped coupon is handed back to the caller. onCreate
 * registers the activity in the application's unDestroyActivityList, builds the views, starts the
 * load and then attaches listeners, and onDestroy removes it from that list. The list field is
 * passed to the adapter once; after that it is only cleared and refilled, and each change is
 * followed by notifyDataSetChanged.
 */
package com.syravan.lifeapp.Coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.syravan.lifeapp.Coupon.adapter.CouponAdapter;
import com.syravan.lifeapp.Coupon.bean.CouponBean;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.Json2list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * @Title: 我的优惠券
 */


public class CouponActivity extends BaseActivity {

    LinearLayout ll_back;
    TextView title_text_name;

    ListView lv;

    CouponAdapter mAdapter;

    RequestQueue requestQueue;
    /**
     * Backing list passed to CouponAdapter in initView; it is refilled in place and never
     * reassigned, so the reference handed to the adapter stays current.
     */
    List< CouponBean > list = new ArrayList< CouponBean >();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
	super.onCreate( savedInstanceState );

	AppUtils.getApplication().unDestroyActivityList.add(this);
	// initView must run before getList, which uses requestQueue and mAdapter, and before
	// getListener, which uses lv and ll_back; otherwise those fields would still be null.
	initView();
	getList();
	getListener();

    }

    @Override
    public int getLayout() {
	return R.layout.activity_coupon;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	AppUtils.getApplication().unDestroyActivityList.remove(this);
    }

    public void initView() {
	this.requestQueue = Volley.newRequestQueue( this );
	ll_back = (LinearLayout) this.findViewById(R.id.ll_title_left_back);
	title_text_name = (TextView) this.findViewById(R.id.title_name_text);
	title_text_name.setText("我的优惠券");

	lv = (ListView) this.findViewById(R.id.lv_coupon);
	mAdapter = new CouponAdapter( this, list );
	lv.setAdapter( mAdapter );

    }

    public void getListener() {

	lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick( AdapterView<?> param, View view,
		    int index, long id ) {
		// A coupon can be picked only when the launching intent carries order equal to use. The
		// constant comes first, so a missing extra gives false instead of an exception, and the
		// tap then does nothing.
		if ("use".equals(CouponActivity.this.getIntent().getStringExtra("order"))){
		   Intent i=new Intent();
		   i.putExtra("couponValue", list.get( index ).getValue() );
		   i.putExtra("couponId", 
                          list.get( index ).getM_DiscountId() );
		   i.putExtra("isCoupon", "1");
		   // The caller gets result code 0, with couponValue, couponId and isCoupon set to 1 in
		   // the data intent.
		   CouponActivity.this.setResult(0, i);
		   finish();
		}

	    }
	} );

	ll_back.setOnClickListener( new View.OnClickListener() {

	    @Override
	    public void onClick( View v ) {
		CouponActivity.this.finish();

	    }
	} );
    }

    public void getList() {
	// Emptying the list before the request keeps old coupons off the screen while the reply is
	// pending.
	list.clear();
	mAdapter.notifyDataSetChanged();
	StringRequest stringRequest = new StringRequest( Request.Method.POST,
		Constant.DISCOUNT_COUPON_URL,
		new Response.Listener< String >() {

		    @Override
		    public void onResponse( String response ) {
			Json2list json2List = new Json2list();
			List< CouponBean > temp = json2List.getList( response,
				CouponBean.class );
			// Volley delivers this on the main thread, so the list and the adapter can be changed
			// here; the reply replaces the whole list rather than adding to it.
			list.clear();
			list.addAll( temp );
			mAdapter.notifyDataSetChanged();
			Toast.makeText( CouponActivity.this, "加载成功",
				Toast.LENGTH_SHORT ).show();
		    }
		}, new Response.ErrorListener() {

		    @Override
		    public void onErrorResponse( VolleyError error ) {
			Toast.makeText( CouponActivity.this, "加载失败",
				Toast.LENGTH_SHORT ).show();
		    }
		} ) {
	    @Override
	    protected Map< String, String > getParams() throws AuthFailureError {
		Map< String, String > params = new HashMap< String, String >();
		params.put( "action", "GetUserIDiscountList" );
		// Needs a logged-in current user, because its id is read when the request body is built.
		params.put( "UserID",
			AppUtils.getApplication().getCurrentUser().getUserId() );
		return params;

	    }
	};
	requestQueue.add( stringRequest );
    }

}
