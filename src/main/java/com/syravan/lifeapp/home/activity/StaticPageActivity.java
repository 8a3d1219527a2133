/*
 * Shows one full-screen background image chosen by the "order" extra, which HomeActivity sets to
 * "0", "1" or "2".
 */
package com.syravan.lifeapp.home.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;

/**
 * 早餐，夜宵，课表
 */
public class StaticPageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_static_page);
		LinearLayout ll_static_page = (LinearLayout) findViewById(R.id.ll_static_page);
		String order = getIntent().getStringExtra("order");
		// A value other than these three leaves the layout's own background unchanged.
		if (order.equals("0")) {// 早餐
			ll_static_page.setBackgroundResource(R.mipmap.home_breakfast);
		} else if (order.equals("1")) {// 夜宵
			ll_static_page.setBackgroundResource(R.mipmap.home_afterdinner);
		} else if (order.equals("2")) {// 课表
			ll_static_page.setBackgroundResource(R.mipmap.home_table);
		}
	}

	@Override
	public int getLayout() {
		return 0;
	}
}
