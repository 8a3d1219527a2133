/*
 * Shows the return/exchange help screen: the title bar's back area closes the activity, and
 * call(View) opens the phone dialer pre-filled with a fixed service number.
 */
package com.syravan.lifeapp.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.lifeapp.R;

public class ReturnActivity extends Activity {
	private LinearLayout ll_title_left_back;
	private TextView title_name_text;
	private final String TEL_NUMBER="400-1234567";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return);
		initView();
	}

	private void initView() {
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		title_name_text = (TextView) findViewById(R.id.title_name_text);
		title_name_text.setText("退货/换货");
		ll_title_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * Public and taking a View so it fits the signature a layout onClick attribute expects;
	 * ACTION_DIAL only opens the dialer with the number filled in, so the user still has to place
	 * the call.
	 */
	public void call(View view){
		// The "tel:" scheme makes the dialer treat the rest of the string as a phone number.
		Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+TEL_NUMBER));
		startActivity(intent);
	}

}
