/*
 * Settings screen that shows the app version, the cache size and the unread chat message count,
 * and sends taps on each row to one handler through the onClick switch. The layout is not set here
 * but supplied through getLayout(). onCreate fills the view fields before listeners are wired and
 * the unread label is drawn, and onResume redraws the label each time the screen returns. The
 * version check posts a Volley request and, from the reply, either reports that the app is current
 * or opens an update dialog.
 */
package com.syravan.lifeapp.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.UpdateActivity1;
import com.syravan.lifeapp.activity.AlertDialog;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.home.bean.VersionBean;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.net.util.DataCleanManager;
import com.syravan.lifeapp.utils.Json2list;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Each row is registered with this activity as its click listener in getListener and handled
	 * by id in onClick.
	 */
	private LinearLayout ll_setting_update, ll_setting_cache, ll_setting_about,
			ll_setting_logout, ll_setting_suggest,ll_setting_set_password,ll_setting_messages;
	private TextView title_name_text,tv_setting_version,tv_setting_cachesize;
	/**
	 * Created once in initView and used only by the version-check request.
	 */
	RequestQueue requestQueue;
	private TextView unreadLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getListener and updateUnreadLabel, since both dereference fields that
		// initView assigns.
		initView();
		getListener();
		updateUnreadLabel();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after onCreate, so the count picks up messages read in the chat screens
		// opened from here.
		updateUnreadLabel();
	}

	private void getListener() {
		ll_setting_update.setOnClickListener(this);
		ll_setting_about.setOnClickListener(this);
		ll_setting_suggest.setOnClickListener(this);
		ll_setting_logout.setOnClickListener(this);
		ll_setting_cache.setOnClickListener(this);
		ll_setting_set_password.setOnClickListener(this);
		ll_setting_messages.setOnClickListener(this);
	}

	private void initView() {
		requestQueue = Volley.newRequestQueue(this);
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		title_name_text = (TextView) findViewById(R.id.title_name_text);
		title_name_text.setText("应用设置");
		ll_setting_update = (LinearLayout) findViewById(R.id.ll_setting_update);
		ll_setting_suggest = (LinearLayout) findViewById(R.id.ll_setting_suggest);
		ll_setting_about = (LinearLayout) findViewById(R.id.ll_setting_about);
		ll_setting_cache = (LinearLayout) findViewById(R.id.ll_setting_cache);
		ll_setting_set_password = (LinearLayout) findViewById(R.id.ll_setting_set_password);
		ll_setting_logout = (LinearLayout) findViewById(R.id.ll_setting_logout);
		ll_setting_messages = (LinearLayout) findViewById(R.id.ll_setting_messages);
		
		tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
		
		// The version string is shown with a "V" prefix, and the same value is later compared
		// against the server version.
		tv_setting_version.setText("V"+AppUtils.getApplication().getVersion());
		
		tv_setting_cachesize = (TextView) findViewById(R.id.tv_setting_cachesize);
		// Measuring the cache can throw; the label then keeps whatever text the layout gave it.
		try {
			tv_setting_cachesize.setText(DataCleanManager.getCacheSize(new File(getCacheDir().toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_setting;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_setting_messages:
			gotoChatAllHistoryActivity();
			break;
		case R.id.ll_setting_update:
			// 更新版本
			checkVersion();
			break;
		case R.id.ll_setting_set_password:
			// 跳转设置密码页面
			gotoUpdateActivity1();
			break;
		case R.id.ll_setting_cache:
			// 清除缓存
			clearCache();
			break;
		case R.id.ll_setting_suggest:
			// 跳转意见反馈
			gotoFeedbackActivity();
			break;
		case R.id.ll_setting_about:
			// 跳转关于我们
			gotoAboutActivity();
			break;
		case R.id.ll_setting_logout:
			// 退出登录
			logout();
			break;
		// Ids not listed here are ignored by this switch.
		default:
			break;
		}

	}

	/**
	 * 判断是否更新版本
	 */
	private void checkVersion() {
		getRequestLatestVersion();
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		try {
			DataCleanManager.cleanInternalCache(this);
			// Both the toast and the label re-measure the cache after cleaning, so they show what
			// is left rather than what was freed.
			Toast.makeText(this, "清除缓存"+  DataCleanManager.getCacheSize(new File(getCacheDir().toString())), Toast.LENGTH_SHORT).show();
			tv_setting_cachesize.setText( DataCleanManager.getCacheSize(new File(getCacheDir().toString())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 private void gotoChatAllHistoryActivity() {
		 Intent intent =new Intent(this, ChatAllHistoryActivity.class);
		 startActivity(intent);
	 }
	 /**
		 * 跳转设置密码页面
		 */
		private void gotoUpdateActivity1() {
			Intent intent = new Intent(this, UpdateActivity1.class);
			// Tags the launch with page=setting so the target screen can tell where it was opened
			// from.
			intent.putExtra("page", "setting");
			startActivity(intent);
		}

	/**
	 * 跳转意见反馈活动
	 */
	private void gotoFeedbackActivity() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转关于我们
	 */
	private void gotoAboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * Clears the app's current user and the chat preference user data, then closes this screen.
	 */
	public void logout() {
		AppUtils.getApplication().setUser(null);
		// init(this) is called right before getInstance() so the preference helper has this
		// context when it is used.
		HXPreferenceUtils.init(this);
		HXPreferenceUtils.getInstance().removeCurrentUserInfo();
		finish();
	}
	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		// A zero count hides the badge with INVISIBLE, which keeps its space in the layout.
		if (count > 0) {
			unreadLabel.setVisibility(View.VISIBLE);
			unreadLabel.setText(String.valueOf(count));
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 获取未读消息总数（不含聊天室）
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		// The SDK total includes chat rooms, so the loop adds up chat-room counts to subtract
		// them; for a total of 7 with one chat room holding 3, the result is 4.
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}
	/** 
	 * 是否有新版本
	 */
	private void getRequestLatestVersion() {
		// The progress dialog is dismissed in both the success and the error listener.
		showProgressDialog("正在检测版本信息");

		StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.COMMON_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						Json2list json2list = new Json2list();
						List<VersionBean> list = json2list.getList( data,VersionBean.class);
						// An empty list shows no message and only closes the progress dialog.
						if (list.size() != 0) {
							VersionBean versionBean = list.get(0);
							// Exact string match: any difference, older or newer, opens the update
							// dialog; for example, a local "1.2" against a server "1.3" opens it.
							if (AppUtils.getApplication().getVersion().equals(versionBean.getVerNo())) {
								// 提示版本已经存在
								Toast.makeText(SettingActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
							} else {
								// 版本不一致
								Intent intent = new Intent(SettingActivity.this, AlertDialog.class);
								// The server's forced-update flag is passed through unchanged for
								// the dialog to act on.
								intent.putExtra("isForcedUpdate",
										versionBean.getIsForcedUpdate());
								startActivity(intent);
							}
						}
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
					}
				}) {
			// Volley sends these pairs as the form-encoded POST body: the action name plus fixed
			// operation and SystemType values.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "Version_get");
				map.put("operation", "1");
				map.put("SystemType", "1");
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

}
