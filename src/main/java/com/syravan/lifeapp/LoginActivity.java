/*
 * Signs a user in from a username/password form and sets up the app-wide session on success.
 * Tapping the login image runs check(), which validates connectivity and input and stores the
 * trimmed values in currentUsername and currentPassword. login() then posts them through the
 * Volley queue; those two fields are the state that getParams() and initChatLogin() read later. A
 * "succ" reply fills the application object, sets the push alias and tag, writes the profile to
 * HXPreferenceUtils and starts chat login, then finishes the screen. The register and
 * find-password buttons only open other activities.
 */
package com.syravan.lifeapp;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.bean.User;
import com.syravan.lifeapp.bean.UserJsonUtils;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.pay.wxutils.MD5;
import com.syravan.lifeapp.utils.CommonUtils;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.syravan.lifeapp.utils.Constant;

public class LoginActivity extends BaseActivity {

	private TextView title_content;

	private CleanEditeText username;

	private CleanEditeText password;
	
	private Button login_register;

	private ImageView login;

	private Button login_find_password;

	/**
	 * Set by check() just before login(); read later by getParams(), the success handler and
	 * initChatLogin(), so it holds the value from the latest valid tap.
	 */
	private String currentUsername;

	private String currentPassword;
	
	/**
	 * Created in initView() and stopped in onDestroy(); every login request goes through this one
	 * queue.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with the remove() in onDestroy() so the application's list only holds live
		// instances of this screen.
		AppUtils.getApplication().registerActivities.add(this);
		
		// initView() must run before getListener(), since the listeners are attached to the views
		// it looks up.
		initView();
		getListener();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue stops request processing, so a login reply that has not yet arrived
		// is not delivered to this finished screen.
		requestQueue.stop();
		
		AppUtils.getApplication().registerActivities.remove(this);
		
	}
	

	private void getListener() {

		// All three views use this activity as their click listener, so every tap is routed
		// through onClick() below.
		login.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_find_password.setOnClickListener(this);
	}

	private void initView() {
		
		requestQueue = Volley.newRequestQueue(this);

		title_content = (TextView) findViewById(R.id.title_name_text);
		title_content.setText("登录");
		username = (CleanEditeText) findViewById(R.id.login_username);
		password = (CleanEditeText) findViewById(R.id.login_password);
		login = (ImageView) findViewById(R.id.login);
		login_find_password = (Button) findViewById(R.id.login_find_password);
		login_register = (Button) findViewById(R.id.login_register);
	}

	@Override
	public void onClick(View v) {

		// Lets BaseActivity handle any clicks it owns before the login-specific cases are matched.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.login:
			// 用户名、密码的合法性判断
			check();
			break;

		case R.id.login_register:
			gotoRegisterActivity();
			break;

		case R.id.login_find_password:
			gotoUpdateActivity1();
			break;

		default:
			break;
		}

	}

	private void gotoRegisterActivity() {
		
		Intent intent = new Intent(this, RegisterActivity1.class);

		startActivity(intent);
	}

	private void gotoUpdateActivity1() {
		
		Intent intent=new Intent(this,UpdateActivity1.class);
		// Tells UpdateActivity1 that it was opened from the login screen.
		intent.putExtra("page", "login");
		startActivity(intent);
	}

	/**
	 * 登录
	 */
	private void login() {
		
		// Both the success and the error listener dismiss this dialog, so it never stays up after
		// a reply.
		showProgressDialog("登录中...");
		// Posts form fields to the common endpoint; the server's msg field decides the outcome:
		// "succ" signs in, "false" means bad credentials, and any other value only closes the
		// dialog.
		StringRequest request=new StringRequest(Request.Method.POST, Constant.COMMON_URL, new Response.Listener<String>() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onResponse(String response) {
				
				dismissDialog();
				
				// 通过返回信息的msg属性判断是否成功
				if("succ".equals(JsonUtils.getMsg(response))){
					
					// 获得用户信息
					User user=UserJsonUtils.getUser(response);
					
					// The credentials are stored in the application as soon as msg is "succ", even
					// if the user object below fails to parse.
					AppUtils.getApplication().setUserName(currentUsername);
					AppUtils.getApplication().setPassword(currentPassword);
					
					// A null user leaves the screen open with no toast, although the credentials
					// above are already stored.
					if(user!=null){
						
						// 设置application
						AppUtils.getApplication().setUser(user);
						
						// 设置极光推送别名，tag
						setJPushAliasAndTags(user);
						
						// 将用户的信息保存到SharePreference
						saveUserToSp(user);
						
						// 提示成功
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						
						// 登录环信账号
						initChatLogin(user);
						
						//启动后台服务
						Intent intent=new Intent(LoginActivity.this,CarshServers.class);
						// The service is started only after the session, push and preference state
						// are set.
						startService(intent);
						
						// Closing the screen returns to whatever activity was below it.
						LoginActivity.this.finish();
					}
					
				}else if("false".equals(JsonUtils.getMsg(response))){// 登录失败
					
					// Messages other than "succ" or "false" show no feedback.
					Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				// Network or server errors only hide the dialog; the form stays as it was for a
				// retry.
				dismissDialog();
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				
				// Volley calls this when it builds the POST body, so the values come from the
				// fields at send time.
				Map<String, String> params=new HashMap<>();
				params.put("action", "Login_set");
				params.put("operation", "0");
				params.put("UserName", currentUsername);
				
				// Only the hex MD5 digest of the password is sent, computed from its bytes in the
				// platform default charset; the chat login below uses the plain password.
				params.put("Password", MD5.getMessageDigest(currentPassword.getBytes()));
				
				return params;
			}
		};
		
		// Queued asynchronously; the listeners above run when the reply arrives.
		requestQueue.add(request);
	}

	private void setJPushAliasAndTags(User user) {
		
		// The tag set holds one entry, the university name, so push messages can target all users
		// of one university.
		Set<String> tags=new HashSet<>();
		tags.add(user.getUniversityName());
		// The username doubles as the push alias for messages sent to one user.
		JPushInterface.setAliasAndTags(this, user.getUserName(), tags);
	}
	/**
	 * 将各种信息存入sp中
	 * @param user
	 */
	private void saveUserToSp(User user) {

		// init() must come before getInstance() so the preference helper has a context.
		HXPreferenceUtils.init(this);
		
		HXPreferenceUtils.getInstance().setCurrentUserUserName(user.getUserName());
		
		HXPreferenceUtils.getInstance().setCurrentUserID(user.getUserId());
		HXPreferenceUtils.getInstance().setCurrentUserNick(user.getNickname());
		// The ext field is saved as the header image; MainActivity reads it back into ext.
		HXPreferenceUtils.getInstance().setCurrentUserHeaderImage(user.getExt());
		HXPreferenceUtils.getInstance().setCurrentUserUniversityID(user.getUniversityId());
		HXPreferenceUtils.getInstance().setCurrentUserUniversityName(user.getUniversityName());
		
		// The login flag is written last; MainActivity.restoreUserFromSp() rebuilds the user only
		// when it is true.
		HXPreferenceUtils.getInstance().setCurrentUserIsLogin(true);
	}
	
	/**
	 * 
	 * 登录环信
	 * 
	 * @param user
	 */
	private void initChatLogin(User user) {

		// Logs into the chat service with the same plain username and password typed into the
		// form.
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {

				// 设置当前用户
				AppUtils.getApplication().setUserName(currentUsername);
				// Repeats the credential update done on server success, now tied to chat login
				// success.
				AppUtils.getApplication().setPassword(currentPassword);

				// 当前用户昵称
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(LifeApplication.currentUserNick.trim());
				// A failed nickname update is only logged; the chat login itself still counts as
				// successful.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {

				// Chat errors are handed to the UI thread, but the posted runnable does nothing.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

					}
				});
			}
		});

	}

	private void check() {
		// Connectivity is checked before the fields are read, so an offline tap leaves
		// currentUsername and currentPassword unchanged.
		if (!CommonUtils.isNetWorkConnected(this)) {

			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}

		// Trimming means input made only of spaces counts as empty below.
		currentUsername = username.getText().toString().trim();
		currentPassword = password.getText().toString().trim();

		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Reached only with a network connection and a non-empty username and password.
		login();

	}

	@Override
	public int getLayout() {

		// Overrides BaseActivity's layout hook, so this activity never calls setContentView()
		// itself.
		return R.layout.activity_login;
	}

	/**
	 * 进入应用初始化所有的联系人，设置为空就可以
	 */
	private void initializeContacts() {
		// The map is left empty, so both the in-memory contact list and the database below receive
		// zero contacts.
		Map<String, com.easemob.chatuidemo.domain.User> userlist = new HashMap<String, com.easemob.chatuidemo.domain.User>();

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		// Copies the map's values into a list because the DAO saves a List.
		List<com.easemob.chatuidemo.domain.User> users = new ArrayList<com.easemob.chatuidemo.domain.User>(userlist.values());
		dao.saveContactList(users);
	}
}
