/*
 * Runs the first screen of a password change: the user enters a phone number, asks the server for
 * an SMS code, then submits that code for checking. Both requests are Volley POSTs to
 * Constant.COMMON_URL, and their form fields are read from the two inputs when Volley builds each
 * body. A 60-second CountDownTimer is created in onCreate but started only after a code request
 * succeeds, and it keeps the code button disabled while it runs. When the server answers the check
 * with "succ", the phone, the code and the incoming "page" extra are passed on to UpdateActivity2.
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
import com.android.volley.Response.Listener;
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

/**
 * 修改密碼第一步
 */
public class UpdateActivity1 extends BaseActivity {
	private CleanEditeText update_phone;
	private CleanEditeText update_vcode;
	private Button update_next;
	private TextView title_content;
	private Button btn_get_vcode;
	private RequestQueue requestQueue;
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joining the application's registerActivities list lets UpdateActivity2 finish this
		// screen along with itself once the password change succeeds.
		AppUtils.getApplication().registerActivities.add(this);
		initView();//初始化控件
		// This only builds the timer; it is started in the success branch of getRequestVcode, and
		// building it before getListener means it exists before any click can arrive.
		countTime();//倒数计时
		getListener();//设置监听
	}

	// 倒数计时
	private void countTime() {
		/**
		 * 参数一：倒计时的总时长 
		 * 参数二：间隔时间
		 */
		countDownTimer=new CountDownTimer(60 * 1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks come every 1000 ms over the 60000 ms total, and integer division drops the
				// fraction, so 45500 ms remaining shows as 45 seconds.
				btn_get_vcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}
			
			@Override
			public void onFinish() {
				// This restores the text and clickability that the success branch of
				// getRequestVcode turned off.
				btn_get_vcode.setText("重新获取验证码");
				btn_get_vcode.setClickable(true);
			}
		};
	}

	// 设置点击事件
	private void getListener() {
		// Both buttons route to this activity's onClick, which dispatches on the view id.
		update_next.setOnClickListener(this);
		btn_get_vcode.setOnClickListener(this);
	}

	private void initView() {
		// Each activity gets its own queue, and onDestroy stops it.
		requestQueue = Volley.newRequestQueue(this);
		title_content = (TextView) findViewById(R.id.title_name_text);
		title_content.setText("手机验证");
		update_next = (Button) findViewById(R.id.update_next);
		btn_get_vcode = (Button) findViewById(R.id.btn_get_vcode);
		update_phone = (CleanEditeText) findViewById(R.id.update_phone);
		update_vcode = (CleanEditeText) findViewById(R.id.update_vcode);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_get_vcode:// 获取验证码
			getVcode();
			break;
		case R.id.update_next:// 下一步
			gotoUpdateActivity2();
			break;

		default:
			break;
		}
	}

	// 获取验证码
	private void getVcode() {
		// Only emptiness is checked before the request is sent.
		if (TextUtils.isEmpty(update_phone.getText().toString())) {
			Toast.makeText(UpdateActivity1.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			getRequestVcode();
		}
	}

	// 向服务器获取验证码
	private void getRequestVcode() {
		showProgressDialog();
		StringRequest request = new StringRequest(
				Request.Method.POST, Constant.COMMON_URL,
				new Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						dismissDialog();
						String msg = JsonUtils.getMsg(response);
						// Only this exact message counts as a failure; any other message is
						// treated as a sent SMS and starts the countdown.
						if (msg.equals("此用户不存在")) {// 此用户不存在
							Toast.makeText(UpdateActivity1.this, msg,
									Toast.LENGTH_SHORT).show();
						} else {
							// 成功收到短信
							Toast.makeText(UpdateActivity1.this, "短信已发送，请注意查收",
									Toast.LENGTH_SHORT).show();
							//60s倒计时
							countDownTimer.start();
							// This blocks repeat requests until onFinish re-enables the button
							// when the 60 seconds run out.
							btn_get_vcode.setClickable(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						Toast.makeText(UpdateActivity1.this, "您的网络出了点问题", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "MessageAuthentication_get");
				params.put("operation", "3");
				params.put("type", "1");
				// getParams runs when Volley builds the body, so the mobile number is read from
				// the field at send time rather than at click time.
				params.put("mobile", update_phone.getText().toString());
				return params;
			}
		};
		requestQueue.add(request);
	}

	// 信息填写完毕，跳转到下一界面
	private void gotoUpdateActivity2() {
		// The phone is checked first, then the code, and the first empty field stops the flow with
		// a toast.
		if (TextUtils.isEmpty(update_phone.getText().toString())) {
			Toast.makeText(UpdateActivity1.this, "请填写电话号码", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(update_vcode.getText().toString())) {
			Toast.makeText(UpdateActivity1.this, "请填写验证码", Toast.LENGTH_SHORT)
					.show();
		} else {
			getRequestVcodeIsRight();
		}
	}

	// 判断验证码是否正确，正确跳转到下一界面
	private void getRequestVcodeIsRight() {
		// The code and mobile are sent with operation 7, and only a reply whose message is exactly
		// "succ" moves on.
		StringRequest request = new StringRequest(
				Request.Method.POST, Constant.COMMON_URL,
				new Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						//当服务器返回为succ时，跳转到下一界面
						if("succ".equals(JsonUtils.getMsg(response))) {
							Intent intent = new Intent(UpdateActivity1.this,
									UpdateActivity2.class);
							// The page value is forwarded unchanged because UpdateActivity2 reads
							// it to pick its mode; phone and vcode are carried along for the reset
							// request.
							intent.putExtra("page", getIntent().getStringExtra("page"));
							intent.putExtra("phone", update_phone.getText()
									.toString());
							intent.putExtra("vcode", update_vcode.getText().toString());
							startActivity(intent);
						} else {
							//当收到的是其他代码时（succ除外），表示验证码错误
							Toast.makeText(UpdateActivity1.this, "验证码不正确", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(UpdateActivity1.this, "您的网络出了点问题", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "MessageAuthentication_get");
				params.put("operation", "7");
				params.put("vcode", update_vcode.getText().toString());
				params.put("mobile", update_phone.getText().toString());
				return params;
			}
		};
		requestQueue.add(request);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_update1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the queue's dispatchers and cancels the timer, so neither keeps running after
		// the screen is destroyed.
		requestQueue.stop();
		countDownTimer.cancel();
	}
}
