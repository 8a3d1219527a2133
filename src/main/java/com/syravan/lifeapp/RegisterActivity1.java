/*
 * Runs the first registration step, where the user verifies a phone number by SMS code. Get-code
 * validates the phone field and posts it to Constant.COMMON_URL with operation 3. Unless the reply
 * names an existing user or "fail", a 60-second countdown starts and the button stays unclickable
 * until it ends. Next checks that both fields are non-empty, posts phone and code with operation
 * 7, and on "succ" opens RegisterActivity2 carrying both as extras. The activity joins the
 * application's registerActivities list so the last step can finish it.
 */
package com.syravan.lifeapp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.HashMap;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class RegisterActivity1 extends BaseActivity {

	private TextView title_content;
	private Button register_next, btn_get_vcode;
	private CleanEditeText register_phone, register_vcode;
	// 请求队列
	private RequestQueue requestQueue;
	/**
	 * Created once in onCreate, started only after an SMS is reported sent, and cancelled in
	 * onDestroy.
	 */
	private CountDownTimer countDownTimer;
	private TextView tv_user_protocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RegisterActivity2 iterates this list after a successful registration and finishes every
		// entry, which closes this screen too.
		AppUtils.getApplication().registerActivities.add(this);
		initView();
		// Builds the timer without starting it; it must exist before any click reaches
		// getRequestVcode, whose success branch calls countDownTimer.start().
		countTime();
		getListener();
	}

	private void countTime()
	{
		// 60000 ms in total with a tick every 1000 ms; the label uses integer division, so 59400
		// ms left shows as 59 seconds.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_get_vcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				btn_get_vcode.setText("重新获取验证码");
				// Undoes the setClickable(false) from the success branch of getRequestVcode,
				// allowing a new request.
				btn_get_vcode.setClickable(true);
			}
		};
	}
	private void getListener()
	{
		// The activity is the listener for all three views, and onClick dispatches on view id.
		register_next.setOnClickListener(this);
		btn_get_vcode.setOnClickListener(this);
		tv_user_protocol.setOnClickListener(this);
	}
	private void initView() {
		// One queue per activity instance; onDestroy stops it.
		requestQueue = Volley.newRequestQueue(this);
		title_content = (TextView)findViewById(R.id.title_name_text);
		title_content.setText("手机注册");

		tv_user_protocol = (TextView) findViewById(R.id.tv_user_protocol);
		register_next = (Button)findViewById(R.id.register_next);
		btn_get_vcode = (Button)findViewById(R.id.btn_get_vcode);

		register_phone = (CleanEditeText)findViewById(R.id.register_phone);
		register_vcode = (CleanEditeText)findViewById(R.id.register_vcode);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.register_next:
				gotoRegisterActivity2();
				break;
			case R.id.tv_user_protocol:
				gotoUserProtocol();
				break;
			case R.id.btn_get_vcode:
				getVcode();
				break;
		}
	}
	/**
	 * Only emptiness is checked here; any non-empty text is sent as the mobile number unchanged.
	 */
	private void getVcode()
	{
		//首先检测手机号码是否为空
		if (TextUtils.isEmpty(register_phone.getText().toString()))
		{
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			getRequestVcode();
		}
	}

	private void getRequestVcode() {
		// Both the success and the error listener dismiss this dialog, so it closes on either
		// outcome.
		showProgressDialog();
		StringRequest stringRequest=new StringRequest(Request.Method.POST, Constant.COMMON_URL, new Response.Listener<String>(){

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onResponse(String response) {
                dismissDialog();
				// The server message picks the branch: the existing-user text is shown as
				// received, "fail" maps to the daily-limit notice, and any other message counts as
				// sent.
				String msg = JsonUtils.getMsg(response);
				if(msg.equals("此用户已存在")) {
					Toast.makeText(RegisterActivity1.this, msg, Toast.LENGTH_SHORT).show();
				}else if(msg.equals("fail")){
					Toast.makeText(RegisterActivity1.this, "验证码一天只能发5条", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(RegisterActivity1.this, "短信已发出，请注意查收", Toast.LENGTH_SHORT).show();
					// Starting the countdown and blocking clicks together keeps a second code from
					// being requested until onFinish runs.
					countDownTimer.start();
					btn_get_vcode.setClickable(false);
				}
			}
		},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
                        dismissDialog();
						Toast.makeText(RegisterActivity1.this, "您的网络出了点问题", Toast.LENGTH_SHORT).show();
					}

				}){
			//.4传递参数给服务器
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls getParams when it builds the request body, so the mobile value
					// is read from the field at that moment.
					Map<String, String> map =new HashMap<String,String>();
					map.put("action", "MessageAuthentication_get");
					map.put("operation", "3");
					map.put("type", "0");
					map.put("mobile", register_phone.getText().toString());
			return map;
																	}
		};
		//5.将request添加到队列中
		requestQueue.add(stringRequest);
	}

	/**
	 * Checks run in order, phone before code, and the first empty field gets its own toast; the
	 * request goes out only when both are non-empty.
	 */
	private void gotoRegisterActivity2() {
		//首先检测手机号码和验证码是否为空
		if (TextUtils.isEmpty(register_phone.getText().toString()))
		{
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(register_vcode.getText().toString()))
		{
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}
		else
		{
			getRequestVcodeIsRight();
		}
	}

	private void getRequestVcodeIsRight() {
		StringRequest stringRequest=new StringRequest(Request.Method.POST,Constant.COMMON_URL, new Response.Listener<String>(){

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onResponse(String response) {
				String msg = JsonUtils.getMsg(response);
				// The constant comes first in the comparison, so a null msg also falls to the
				// incorrect-code toast.
				if("succ".equals(msg)) {
					Intent intent = new Intent(RegisterActivity1.this, RegisterActivity2.class);
					// RegisterActivity2 reads these extras back under the same keys "phone" and
					// "vcode".
					intent.putExtra("phone",register_phone.getText().toString());
					intent.putExtra("vcode",register_vcode.getText().toString());
					startActivity(intent);
				}else{
					Toast.makeText(RegisterActivity1.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		},
				new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(RegisterActivity1.this, "您的网络出了点问题", Toast.LENGTH_SHORT).show();
					}
				}){
			//.4传递参数给服务器
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map =new HashMap<String,String>();
				map.put("action", "MessageAuthentication_get");
				// Operation 7 sends the typed code with the mobile so the server can compare them.
				map.put("operation", "7");
				map.put("vcode", register_vcode.getText().toString());
				map.put("mobile", register_phone.getText().toString());
				return map;
			}
		};
		//5.将request添加到队列中
		requestQueue.add(stringRequest);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_register1;
	}

	private void gotoUserProtocol() {
		Intent intent = new Intent(this, com.syravan.lifeapp.activity.UserProtocolActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue and cancelling the timer keeps callbacks and ticks from reaching this
		// activity's views after it is destroyed.
		requestQueue.stop();
		countDownTimer.cancel();
	}
}
