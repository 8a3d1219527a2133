/*
 * Edits the current user's nickname. initView fills the field from the stored user and shows a
 * "完成" action in the title bar. Tapping that action checks the text and, if it is valid, POSTs it
 * with the user id. On a "succ" reply the new name is written to the in-memory user and to HX
 * preferences and the screen closes, so PersonInfoActivity picks it up in its onResume. Any other
 * reply, or a network error, only shows a failure toast.
 */
package com.syravan.lifeapp.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.JsonUtils;
import com.syravan.lifeapp.view.CleanEditeText;

import java.util.HashMap;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 更改昵称界面，用户用户信息的更改
 *
 */
public class UpdateNickActivity extends BaseActivity {

	private CleanEditeText cet_update_nick;
	private RequestQueue requestQueue;
	private LinearLayout ll_title_right_text;
	private TextView tv_title_right_text;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// getListener must follow initView, because it uses the title-bar view that initView looks
		// up.
		getListener();
	}

	private void getListener() {
		ll_title_right_text.setOnClickListener(this);
	}

	private void initView() {

		title = (TextView) findViewById(R.id.title_name_text);
		ll_title_right_text = (LinearLayout) findViewById(R.id.ll_title_right_text);
		ll_title_right_text.setVisibility(View.VISIBLE);
		tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
		tv_title_right_text.setText("完成");
		title.setText("修改昵称");
		requestQueue = Volley.newRequestQueue(UpdateNickActivity.this);
		cet_update_nick = (CleanEditeText) findViewById(R.id.cet_update_nick);
		cet_update_nick.setText(AppUtils.getApplication().getCurrentUser().getNickname());
	}

	@Override
	public int getLayout() {
		return R.layout.activity_update_nick;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate and on every return to this screen, so any unsaved
		// edit is replaced by the stored nickname.
		cet_update_nick.setText(AppUtils.getApplication().getCurrentUser().getNickname());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_title_right_text:
			// Empty text gets a toast, while text longer than 10 characters is dropped with no
			// message. Length counts UTF-16 chars, so a name of 10 Chinese characters is sent and
			// one of 11 is not.
			if (TextUtils.isEmpty(cet_update_nick.getText().toString())) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 超过10个字符的昵称不提交
				if (cet_update_nick.getText().toString().length() <= 10) {
					setRequestUpdateNickNameDone();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置请求更改用户昵称
	 */
	private void setRequestUpdateNickNameDone() {
		// Both Volley listeners dismiss this dialog, so every reply or error closes it.
		showProgressDialog("正在修改中...");
		final StringRequest request = new StringRequest(
				Request.Method.POST, Constant.COMMON_URL,
				new Response.Listener<String>() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						dismissDialog();
						if (JsonUtils.getMsg(response).equals("succ")) {
							// The name is read from the field again when the reply arrives, not
							// taken from the sent parameters.
							AppUtils.getApplication().getCurrentUser().setNickname(cet_update_nick.getText().toString());
							Toast.makeText(UpdateNickActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							HXPreferenceUtils.init(UpdateNickActivity.this);
							HXPreferenceUtils.getInstance().setCurrentUserNick(cet_update_nick.getText().toString());
							finish();
						} else {
							Toast.makeText(UpdateNickActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						Toast.makeText(UpdateNickActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it encodes the body, so NickName is whatever the
				// field holds at that moment.
				final Map<String, String> params = new HashMap<>();
				params.put("action", "Register_set");
				params.put("operation", "1");
				params.put("NickName", cet_update_nick.getText().toString());
				params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
				return params;
			}
		};
		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so that no further requests are dispatched after the screen is gone.
		requestQueue.stop();
	}
}
