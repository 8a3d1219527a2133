/*
 * Runs the second password screen, which works in two modes chosen by the "page" extra. With
 * "setting", the user types the old password, the new one and a repeat, and a Register_set request
 * sends their MD5 digests together with the current user's id. With any other value, the mobile
 * and code carried over from UpdateActivity1 are sent with the new password in a
 * MessageAuthentication_get request. Both requests share showUpdateStatus: on code "1" it stores
 * the returned user and finishes every activity in the application's registerActivities list.
 */
package com.syravan.lifeapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.syravan.lifeapp.bean.User;
import com.syravan.lifeapp.bean.UserJsonUtils;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.pay.wxutils.MD5;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.utils.RegularUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.HashMap;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 修改密碼第二步
 */
public class UpdateActivity2 extends BaseActivity {
	private CleanEditeText update_password;
	private CleanEditeText update_repassword;
	private Button btn_done;
	private TextView title_content;
	private RequestQueue requestQueue;
	private LinearLayout ll_update_oldpassword;
	private CleanEditeText update_oldpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets showUpdateStatus finish this screen together with the earlier
		// ones.
		AppUtils.getApplication().registerActivities.add(this);
		initView();       //初始化控件
		getListener();	  //监听事件
	}

	private void getListener() {
		btn_done.setOnClickListener(this);
	}

	private void initView() {
		requestQueue = Volley.newRequestQueue(this);
		title_content = (TextView) findViewById(R.id.title_name_text);
		title_content.setText("设置新密码");
		btn_done = (Button) findViewById(R.id.btn_done);
		update_password = (CleanEditeText) findViewById(R.id.update_password);
		update_repassword = (CleanEditeText) findViewById(R.id.update_repassword);
		update_oldpassword = (CleanEditeText) findViewById(R.id.update_oldpassword);
		ll_update_oldpassword = (LinearLayout) findViewById(R.id.ll_update_oldpassword);
		//如果页面跳转是从登录界面，则隐藏旧密码输入栏
		if(getIntent().getStringExtra("page").equals("login")){
			ll_update_oldpassword.setVisibility(View.GONE);
		}else{
			ll_update_oldpassword.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_done:
			updateDone();
			break;
		}
	}

	private void updateDone() {
		// In this mode the checks run in order: old password filled in, new password filled in,
		// the RegularUtils password rule, then the repeat matching. The first failure stops the
		// flow with a toast.
		if(getIntent().getStringExtra("page").equals("setting")){//如果是设置界面跳转，请求参数是oldpass,newpass1,newpass2,userid
			if (TextUtils.isEmpty(update_oldpassword.getText().toString())) {
				Toast.makeText(this, "请填写旧密码", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(update_password.getText().toString())) {
				Toast.makeText(UpdateActivity2.this, "请填写新密码", Toast.LENGTH_SHORT)
						.show();
			} else if (!RegularUtils.isPasswordRule(update_password.getText()
					.toString())) {
				Toast.makeText(UpdateActivity2.this, "密码位数在6-20位",
						Toast.LENGTH_SHORT).show();
			} else if (!(update_repassword.getText().toString().equals(update_password.getText().toString()))) {
				Toast.makeText(UpdateActivity2.this, "两次密码不一样",
						Toast.LENGTH_SHORT).show();
			}else {
				setRequestUpdate();
			}
		}else{//界面跳转是忘记密码界面,请求参数是mobile,vcode,password
			// In this mode the checks are only that the new password is filled in and that the
			// repeat matches it.
			if (TextUtils.isEmpty(update_password.getText().toString())) {
				Toast.makeText(UpdateActivity2.this, "请填写新密码", Toast.LENGTH_SHORT)
						.show();
			} else if (!(update_repassword.getText().toString().equals(update_password.getText().toString()))) {
				Toast.makeText(UpdateActivity2.this, "两次密码不一样",
						Toast.LENGTH_SHORT).show();
			} else {
				setRequestFind();
			}
		}
	}


	//重置密码(设置界面修改密码)
	private void setRequestUpdate() {
		showProgressDialog();
		StringRequest request = new StringRequest(
				Request.Method.POST, Constant.COMMON_URL,
				new Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// On a reply, the dialog is closed, the status is shown, and any error
						// page left from an earlier network failure is removed.
						dismissDialog();
						showUpdateStatus(response);
						dismissErrorPage();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// A network failure brings up the base class's error page.
						showErrorPage().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
									}
								});
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "Register_set");
				params.put("operation", "2");
				// Each password field is reduced to its MD5 digest before sending, and both
				// new-password entries are sent.
				params.put("oldpass", MD5.getMessageDigest(update_oldpassword.getText().toString().getBytes()));
				params.put("newpass1", MD5.getMessageDigest(update_password.getText().toString().getBytes()));
				params.put("newpass2", MD5.getMessageDigest(update_repassword.getText().toString().getBytes()));
				// A current user must exist, because getUserId is called on it when Volley builds
				// the body.
				params.put("userid",
						AppUtils.getApplication().getCurrentUser().getUserId());
				return params;
			}
		};
		requestQueue.add(request);
	}

	// 重置密码（忘记密码重置密码）
	private void setRequestFind() {
		// Phone and code come from the extras that UpdateActivity1 put in. They are read once
		// here, before the request is queued, while the password field is read later in getParams.
		String mobile = getIntent().getStringExtra("phone");
		String vcode = getIntent().getStringExtra("vcode");
		showProgressDialog();
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.COMMON_URL, new Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						dismissDialog();
						showUpdateStatus(response);
						dismissErrorPage();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showErrorPage().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
									}
								});
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "MessageAuthentication_get");
				params.put("operation", "6");
				params.put("vcode", vcode);
				params.put("mobile", mobile);
				params.put("password", update_password.getText().toString());
				return params;
			}
		};
		requestQueue.add(request);
	}

	// 修改密码后的状态
	private void showUpdateStatus(String response) {
		// Success is decided by the code field alone, and "1".equals treats a null code as a
		// failure.
		String code = JsonUtils.getCode(response);
		if ("1".equals(code)) {
			// 修改成功
			Toast.makeText(UpdateActivity2.this, "修改成功", Toast.LENGTH_SHORT)
					.show();
			// The same response is parsed as a User, which becomes the application's current user.
			User user = UserJsonUtils.getUser(response);
			AppUtils.getApplication().setUser(user);
			// Finishing every registered activity closes both password screens in one step;
			// activities that never registered stay open.
			for (Activity activity : AppUtils.getApplication().registerActivities) {
				activity.finish();
			}
		} else {
			// 修改失败
			Toast.makeText(UpdateActivity2.this, "修改失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_update2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stops the queue created in initView.
		requestQueue.stop();
	}
}
