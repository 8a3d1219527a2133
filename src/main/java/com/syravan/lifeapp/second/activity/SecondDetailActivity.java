/*
 * Shows one second-hand listing: an image pager with dot indicators, the publisher's name, school
 * and avatar, and the goods' name, price, description and release time. onCreate binds views
 * through initView, which compares the intent's "userid" with the logged-in user. That choice
 * shows either owner actions (edit, delete, mark sold) or visitor actions (message, phone).
 * getDetail then POSTs the "SHGoodsID" extra and fills the views from the response. The parsed
 * photo list, publisher record and phone number are kept in fields so the click handlers can use
 * them later. Delete and sold requests, and a successful edit in SecondAddActivity, end the screen
 * with result code 0, and the single Volley queue is stopped in onDestroy.
 */
package com.syravan.lifeapp.second.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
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
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.market.adapter.ViewPagerAdapter;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

public class SecondDetailActivity extends BaseActivity {

	LinearLayout ll_back;
	private ViewPager viewPager;
	private LinearLayout ll_dot;
	private ViewPagerAdapter adapter;
	/**
	 * Full image URLs shown by the pager; the adapter is built on this list in initView, and
	 * initViewPagerData fills it after the detail response arrives.
	 */
	private List<String> imageUrl;
	private ImageView dot;
	/**
	 * One indicator per pager page, built by initDot after the detail response; onPageSelected
	 * reads it.
	 */
	private ImageView[] dots;
	/**
	 * Publisher's phone from the detail response; because it starts empty, call() shows the
	 * no-phone toast until the detail has loaded.
	 */
	String phone = "";
	TextView tv_name;
	TextView tv_university;

	TextView tv_price;
	TextView tv_goodsname;
	TextView tv_goodsdesc;
	TextView tv_time;
	ImageView iv_touxiang;
	View v;
	RequestQueue requestQueue;
	/**
	 * Photo records parsed from the "photo" part of the detail response; gotoSecondAddActivity
	 * passes them to the edit screen as JSON.
	 */
	List<SecondHandsDTO> images;
	private LinearLayout ll_second_details_other;
	private LinearLayout ll_second_details_self;
	private LinearLayout second_details_phone;
	private LinearLayout second_details_leave;
	private LinearLayout second_details_delete;
	private LinearLayout second_details_saled;
	private LinearLayout ll_title_right_text;
	private TextView tv_title_right_text;
	/**
	 * Publisher and goods record from the "faburen" part of the response; it is null until
	 * getDetail succeeds, which leave() checks before opening chat.
	 */
	private SecondHandsDTO secondHandsDTO;
	private ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getDetail();

	}

	@Override
	public int getLayout() {
		return R.layout.activity_second_detail;
	}

	/**
	 * Binds the views, creates the Volley queue and the pager adapter over imageUrl, and picks
	 * which bottom bar and title button to show.
	 */
	public void initView() {
		loader = ImageLoader.getInstance();
		v = findViewById(R.id.title_layout);
		ll_back = (LinearLayout) v.findViewById(R.id.ll_title_left_back);
		ll_back.setOnClickListener(this);
		imageUrl = new ArrayList<String>();
		requestQueue = Volley.newRequestQueue(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new ViewPagerAdapter(SecondDetailActivity.this, imageUrl);
		viewPager.setAdapter(adapter);
		ll_dot = (LinearLayout) findViewById(R.id.dot);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 异常处理
				int length = dots.length;
				// The length check guards the indexing when there are no dots, and the modulo
				// keeps the index in range; for example, with 3 dots, page 4 maps to dot 1.
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						dots[i]
								.setBackgroundResource(R.mipmap.dot_unselected);
					}
					dots[arg0 % length]
							.setBackgroundResource(R.mipmap.dot_selected);

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		tv_time = (TextView) findViewById(R.id.tv_second_details_time);
		tv_name = (TextView) findViewById(R.id.tv_second_details_name);
		tv_university = (TextView) findViewById(R.id.tv_second_details_university);
		tv_price = (TextView) findViewById(R.id.tv_second_details_price);
		tv_goodsname = (TextView) findViewById(R.id.tv_second_details_goodsname);
		tv_goodsdesc = (TextView) findViewById(R.id.tv_goods_desc);
		iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang_second);
		// 右侧文字编辑按钮
		ll_title_right_text = (LinearLayout) findViewById(R.id.ll_title_right_text);
		ll_title_right_text.setOnClickListener(this);
		tv_title_right_text = (TextView) findViewById(R.id.tv_title_right_text);
		// 下方布局
		ll_second_details_other = (LinearLayout) findViewById(R.id.ll_second_details_other);
		ll_second_details_self = (LinearLayout) findViewById(R.id.ll_second_details_self);
		// The owner view is chosen only when someone is logged in and the "userid" extra equals
		// that user's id; a missing extra or a logged-out user falls to the visitor branch.
		if (AppUtils.getApplication().getCurrentUser() != null
				&& getIntent().getStringExtra("userid") != null
				&& getIntent().getStringExtra("userid").equals(
						AppUtils.getApplication().getCurrentUser().getUserId())) {
			ll_title_right_text.setVisibility(View.VISIBLE);
			tv_title_right_text.setText("编辑");
			ll_second_details_self.setVisibility(View.VISIBLE);
			ll_second_details_other.setVisibility(View.GONE);
			// Only the buttons of the visible bar are looked up and registered, so the other bar's
			// fields stay null.
			second_details_delete = (LinearLayout) findViewById(R.id.second_details_delete);
			second_details_saled = (LinearLayout) findViewById(R.id.second_details_saled);
			second_details_delete.setOnClickListener(this);
			second_details_saled.setOnClickListener(this);
		} else {
			ll_second_details_other.setVisibility(View.VISIBLE);
			ll_second_details_self.setVisibility(View.GONE);
			ll_title_right_text.setVisibility(View.GONE);
			second_details_leave = (LinearLayout) findViewById(R.id.second_details_leave);
			second_details_phone = (LinearLayout) findViewById(R.id.second_details_phone);
			second_details_leave.setOnClickListener(this);
			second_details_phone.setOnClickListener(this);
		}

	}

	/**
	 * Turns each photo's relative path into a full URL by prefixing Constant.IP, then builds the
	 * dots and refreshes the pager; URLs are appended to imageUrl, not swapped for a new list.
	 */
	private void initViewPagerData(List<SecondHandsDTO> data) {

		for (int i = 0; i < data.size(); i++) {
			imageUrl.add(Constant.IP
					+ data.get(i).getImgUrl());
		}
		initDot();
		adapter.notifyDataSetChanged();

	}

	private void initDot() {
		// LinearLayout.LayoutParams takes pixel sizes, so each dot is 15 by 15 pixels with 4 px
		// side margins and 3 px top and bottom margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.setMargins(4, 3, 4, 3);
		// One dot per adapter page; the first starts selected to match the pager's initial page 0.
		dots = new ImageView[adapter.getCount()];
		for (int i = 0; i < adapter.getCount(); i++) {
			dot = new ImageView(SecondDetailActivity.this);
			dot.setLayoutParams(params);
			dots[i] = dot;
			dots[i].setTag(i);
			if (i == 0) {
				dots[i].setBackgroundResource(R.mipmap.dot_selected);
			} else {
				dots[i].setBackgroundResource(R.mipmap.dot_unselected);
			}
			ll_dot.addView(dots[i]);

		}

	}

	// 商品详情请求

	public void getDetail() {

		// action=wupinxiangqiang
		// String SHGoodsID
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SECOND_HAND_URL, new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// response just a string
						// 获取图片
						Json2list json2list = new Json2list();
						// Json2list pulls the list under "photo" here and the single record under
						// "faburen" below; the pager is filled before the text fields are set.
						images = json2list.getList(response,
								SecondHandsDTO.class, "photo");
						initViewPagerData(images);
						adapter.notifyDataSetChanged();
						secondHandsDTO = (SecondHandsDTO) json2list.getSingle(response,
								SecondHandsDTO.class, "faburen");
						tv_name.setText(secondHandsDTO.getNickname());
						tv_university.setText(secondHandsDTO.getUniversityName());
						// The release date arrives with a "T" between the date and time parts;
						// replacing it with a space shows them separated.
						tv_time.setText(secondHandsDTO.getReleaseDate().replace(
								"T", " "));
						tv_price.setText(secondHandsDTO.getGoodsPrice());
						tv_goodsname.setText(secondHandsDTO.getGoodsName());
						tv_goodsdesc.setText(secondHandsDTO.getGoodsDesc());
						phone = secondHandsDTO.getReleaseUserPhone();
						// The avatar URL is built as Constant.IP + "/Content/images/UserImg/" +
						// publisher id + "/" + the record's ext value.
						loader.displayImage(
								Constant.IP + "/Content/images/UserImg/"
										+ secondHandsDTO.getReleaseUserID()
										+ "/" + secondHandsDTO.getExt(),
								iv_touxiang);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure an error page is shown; tapping it sends the same detail
						// request again and hides the page.
						showErrorPage().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getDetail();
								dismissErrorPage();
							}
						});
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "wupinxiangqiang");
				// Volley calls getParams when it builds the POST body, so the goods id is read
				// from the launching intent's "SHGoodsID" extra at send time; SecondKindsActivity
				// sets the same key.
				map.put("SHGoodsID", getIntent().getStringExtra("SHGoodsID"));
				return map;
			}

		};
		requestQueue.add(request);

	}

	@Override
	public void onClick(View v) {
		// Routes by view id. Back and the title edit button are always registered, while
		// phone/leave exist only in the visitor bar and delete/sold only in the owner bar.
		switch (v.getId()) {
		case R.id.ll_title_left_back:
			finish();
			break;
		case R.id.second_details_phone:
			call();
			break;
		case R.id.second_details_leave:
			leave();
			break;
		case R.id.second_details_delete:
			delete();
			break;
		case R.id.second_details_saled:
			saled();
			break;
		case R.id.ll_title_right_text:
			gotoSecondAddActivity();
			break;
		default:
			break;

		}
	}

	/**
	 * Sends the photo list as JSON under "image", the record under "detail" and "edit" under
	 * "order", and starts the screen with request code 0 so onActivityResult can react to its
	 * result.
	 */
	private void gotoSecondAddActivity() {
		// 转化成字符串并传值过去
		Gson gson = new Gson();
		Intent intent = new Intent(SecondDetailActivity.this,
				SecondAddActivity.class);
		String json = gson.toJson(images);
		intent.putExtra("image", json);
		intent.putExtra("order", "edit");
		intent.putExtra("detail", secondHandsDTO);
		startActivityForResult(intent, 0);


	}

	// 销售完毕
	private void saled() {
		// 显示对话框
		showProgressDialog();

		// Owner-only request that marks the goods sold with operation "5". On a "succ" message it
		// toasts, returns result 0 and closes; any other message only dismisses the progress
		// dialog.
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SECOND_HAND_URL, new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// 关闭对话框
						dismissDialog();
						// response just a string
						String msg = JsonUtils.getMsg(response);
						if ("succ".equals(msg)) {
							// 返回列表
							Toast.makeText(SecondDetailActivity.this, "商品已卖出", Toast.LENGTH_SHORT)
									.show();
							setResult(0);
							finish();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 关闭对话框
						dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "Set_SecondHandGoods");
				map.put("operation", "5");
				map.put("SHGoodsID", getIntent().getStringExtra("SHGoodsID"));
				return map;
			}

		};
		requestQueue.add(request);

	}

	private void delete() {
		// 显示对话框
		showProgressDialog();

		// Same request shape as saled() but with operation "4"; here a message other than "succ"
		// also shows a failure toast.
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SECOND_HAND_URL, new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// 关闭对话框
						dismissDialog();
						String msg = JsonUtils.getMsg(response);
						if ("succ".equals(msg)) {
							// 返回列表
							Toast.makeText(SecondDetailActivity.this, "删除成功", Toast.LENGTH_SHORT)
									.show();
							setResult(0);
							finish();
						} else {
							Toast.makeText(SecondDetailActivity.this, "删除失败", Toast.LENGTH_SHORT)
							.show();
						}
						


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 关闭对话框
						dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "Set_SecondHandGoods");
				map.put("operation", "4");
				map.put("SHGoodsID", getIntent().getStringExtra("SHGoodsID"));
				return map;
			}

		};
		requestQueue.add(request);

	}

	private void leave() {

		// Logged-out users go to the login screen. With a logged-in, non-empty user name, chat
		// opens with the publisher's user name once the detail record has loaded; otherwise a
		// toast is shown.
		if (AppUtils.getApplication().getCurrentUser() == null) {
			Intent intent = new Intent(SecondDetailActivity.this,
					LoginActivity.class);
			startActivity(intent);

		} else if (AppUtils.getApplication().getUserName() != null
				&& !AppUtils.getApplication().getUserName().equals("")) {
			if (secondHandsDTO != null) {
				Intent intent = new Intent(SecondDetailActivity.this,
						ChatActivity.class);
				intent.putExtra("username", secondHandsDTO.getUserName());
				intent.putExtra("isappbackground", false);
				startActivity(intent);
			}

		} else {
			Toast.makeText(SecondDetailActivity.this, "", Toast.LENGTH_LONG)
					.show();
		}

	}

	private void call() {

		// Both null and empty phone values are treated as missing.
		if (phone == null || phone.isEmpty()) {
			Toast.makeText(this, "对方没有留电话，在线留言把(*^__^*)！",
					Toast.LENGTH_LONG).show();
		} else {

			// The DIAL action only opens the dialer with the number filled in; the user still
			// places the call.
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phone));
			startActivity(intent);

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the edit screen started by gotoSecondAddActivity; when it reports
		// RESULT_OK, this screen also closes with result 0.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(0);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue here keeps it from dispatching further requests for a finished
		// screen.
		requestQueue.stop();
	}
}
