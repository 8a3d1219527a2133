/*
 * Shows the user agreement screen; it sets its layout directly and titles it "用户协议".
 */
package com.syravan.lifeapp;

import android.os.Bundle;
import android.widget.TextView;

import com.syravan.lifeapp.base.BaseActivity;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity {

	private TextView title_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		title_content = (TextView) findViewById(R.id.title_name_text);
		title_content.setText("用户协议");
	}

	@Override
	public int getLayout() {
		// onCreate sets the layout itself with setContentView, and this returns 0.
		return 0;
	}

}
