/*
 * Shows a static agreement layout set directly in onCreate, sets the title text, and finishes when
 * the title bar's back item is tapped.
 */
package com.syravan.lifeapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;

/**
 * 用户协议界面
 */
public class UserProtocolActivity extends BaseActivity {

	private TextView title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);

		title_content = (TextView) findViewById(R.id.title_name_text);
		title_content.setText("用户协议");

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public int getLayout() {
		// Returns 0, while onCreate sets activity_user_protocol itself through setContentView.
		return 0;
	}
}
