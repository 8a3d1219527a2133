/*
 * Runs the second registration step, which sets a password and a university and then creates the
 * account. register() requires a non-empty password, a matching repeat, and a pass from
 * RegularUtils.isPasswordRule before setRequestRegister posts operation 8. That request sends the
 * phone from the intent extras, the password, an MD5 digest of the repeat field and the selected
 * university. The university starts as a fixed default and is replaced by the result of
 * ChooseUniversityListActivity. On code "1", a User is built from the response and stored in the
 * application, and every activity in registerActivities is finished.
 */
package com.syravan.lifeapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.syravan.lifeapp.activity.ChooseUniversityListActivity;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.base.BaseJsonUtils;
import com.syravan.lifeapp.bean.User;
import com.syravan.lifeapp.bean.UserJsonUtils;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.pay.wxutils.MD5;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.utils.RegularUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.syravan.lifeapp.utils.Constant;

public class RegisterActivity2 extends BaseActivity {
	private TextView title_content ;
	private Button btn_done;
	private CleanEditeText register_password, register_repassword;
	// 请求队列
	private RequestQueue requestQueue;
	private TextView tv_register_university;
	/**
	 * Set to a default in initView, overwritten in onActivityResult, and read by getParams when
	 * the request body is built.
	 */
	private String universityId;
	private String universityName;
	private RelativeLayout rl_register_university;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joining the list lets the success path in showRegisterStatus finish this screen along
		// with the first step.
		AppUtils.getApplication().registerActivities.add(this);
		initView();
		getListener();
	}

	private void getListener() {
		btn_done.setOnClickListener(this);
		rl_register_university.setOnClickListener(this);
	}

	private void initView() {
		// Gives the request a university even if the user never opens the chooser.
		universityId = "f2bf5332-d85e-432a-bc4a-ac7f34fb7268";
		universityName ="北京航天航空大学";
		requestQueue = Volley.newRequestQueue(this);
		title_content = (TextView)findViewById(R.id.title_name_text);
		title_content.setText("手机注册");
		btn_done = (Button)findViewById(R.id.btn_done);
		register_password = (CleanEditeText)findViewById(R.id.register_password);
		register_repassword = (CleanEditeText)findViewById(R.id.register_repassword);
		rl_register_university = (RelativeLayout)findViewById(R.id.rl_register_university);
		tv_register_university = (TextView) findViewById(R.id.tv_register_university);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_register_university:
				gotoChooseUniversityActivity();
				break;
			case R.id.btn_done:
				register();
				break;
		}
	}

	/**
	 * Checks run in order: empty password, then mismatch, then the rule check; only a failed rule
	 * check clears both fields.
	 */
	private void register() {
		if(TextUtils.isEmpty(register_password.getText().toString())){
			Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
		}
		else if(!register_password.getText().toString().equals(register_repassword.getText().toString())){
				Toast.makeText(this, "两次密码不一样", Toast.LENGTH_SHORT).show();
		}
		else {
			//首先检验密码位数
			if (RegularUtils.isPasswordRule(register_password.getText().toString())){
				setRequestRegister();
			}else{
				Toast.makeText(this, "密码位数在6-20位", Toast.LENGTH_SHORT).show();
				register_password.setText("");
				register_repassword.setText("");
			}
		}
	}

	private void gotoChooseUniversityActivity() {
		Intent intent = new Intent(this, ChooseUniversityListActivity.class);
		// Request code 0 is the value onActivityResult matches.
		startActivityForResult(intent, 0);
	}

	private void setRequestRegister() {
		// Both extras come from RegisterActivity1, which put them before starting this activity.
		String phone = getIntent().getStringExtra("phone");
		String vcode = getIntent().getStringExtra("vcode");

		showProgressDialog();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Constant.COMMON_URL,
				new Response.Listener<String>() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						dismissDialog();
						showRegisterStatus(response);
						// Hides any error page that an earlier failed attempt put up through
						// showErrorPage.
						dismissErrorPage();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// A network failure shows the error page instead of a toast.
						showErrorPage().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					}

				}) {
			// .4传递参数给服务器
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "MessageAuthentication_get");
				map.put("operation", "8");
				// phone was taken from the intent when the request was created, while the password
				// fields are read only when the body is built.
				map.put("mobile", phone);
				map.put("password", register_password.getText().toString());
				// password goes as typed and qupassword as the MD5 digest of the repeat field;
				// register() required the two to be equal, so both encode the same text.
				map.put("qupassword", MD5.getMessageDigest(register_repassword.getText().toString().getBytes()));
				map.put("universityid", universityId);
				map.put("universityname", universityName);

				return map;
			}
		};
		// 5.将request添加到队列中
		requestQueue.add(stringRequest);
	}
	private void showRegisterStatus(String response) {
		// "1" means success and "2" means the user already exists; any other code, null included,
		// shows the generic failure toast.
		String code = JsonUtils.getCode(response);
		if("1".equals(code)){
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();

			User user = UserJsonUtils.getUser(response);
			try {
				JSONObject resultObject = BaseJsonUtils.getResultObject(response);
				// optString yields an empty string when "Nickname" is absent; a JSONException is
				// only printed, and the user is stored anyway.
				user.setNickname(resultObject.optString("Nickname"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppUtils.getApplication().setUser(user);
			// Finishing every registered activity, this one included, returns the user to whatever
			// screen opened registration.
			for(Activity activity:AppUtils.getApplication().registerActivities){
				activity.finish();
			}
		}else if("2".equals(code)){
			Toast.makeText(this, "此用户已存在", Toast.LENGTH_SHORT).show();

		}else{
			Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_register2;
	}

	/**
	 * 确定 提交密码
	 */
	private void updateDone() {
			if (TextUtils.isEmpty(register_password.getText().toString())) {
				Toast.makeText(RegisterActivity2.this, "请填写新密码", Toast.LENGTH_SHORT).show();
			} else {
				if (!register_repassword.getText().toString().equals(register_password.getText().toString())) {
					Toast.makeText(RegisterActivity2.this, "两次密码不一样", Toast.LENGTH_SHORT).show();
				} else {
				setRequestRegister();
		}
	}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0 with result code 0 is handled; null data returns early and keeps the
		// previous university, and any other result code leaves it unchanged.
		if (requestCode == 0) {
			switch(resultCode)
			{
				case 0:
					if(data==null)
						return;
					universityName = data.getStringExtra("name");
					tv_register_university.setText(universityName);
					universityId = data.getStringExtra("universityid");

					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initChatLogin(String currentUsername, String currentPassword)
	{

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				AppUtils.getApplication().setUserName(currentUsername);
				AppUtils.getApplication().setPassword(currentPassword);
				try {
					EMGroupManager.getInstance().loadAllGroups();
					//加载好友
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// The logout and the toast are posted with runOnUiThread so they run on the
					// main thread whatever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DemoHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// The nickname comes trimmed from the application's currentUserNick; a failed
				// update is only logged and does not undo the login.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(AppUtils.getApplication().currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 * 初始化联系人
	 */
	private void initializeContacts() {
		// The contact list holds a single placeholder entry keyed "item_new_friends" with a
		// localized label; it is installed as the in-memory list and then saved through UserDao.
		Map<String, com.easemob.chatuidemo.domain.User> userlist = new HashMap<String, com.easemob.chatuidemo.domain.User>();
		// 添加user"申请与通知"
		com.easemob.chatuidemo.domain.User newFriends = new com.easemob.chatuidemo.domain.User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);

		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);

		// 存入db
		UserDao dao = new UserDao(RegisterActivity2.this);
		List<com.easemob.chatuidemo.domain.User> users = new ArrayList<com.easemob.chatuidemo.domain.User>(userlist.values());
		dao.saveContactList(users);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}
