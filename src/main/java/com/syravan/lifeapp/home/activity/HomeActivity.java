/*
 * Builds the home screen: a fixed grid of eight shortcut tiles, an auto-scrolling image banner
 * with dot indicators, and two grids of second-hand goods and suggested goods, where each tile or
 * item opens another activity. onCreate binds views and adapters in initView before filling the
 * tiles, then sends three Volley POSTs through one shared request queue: banner images, home lists
 * and a version check. Responses replace the contents of the list fields the adapters hold and
 * notify them; a failure shows an error page whose click resends the same request. The university
 * picked in the chooser is stored in universityid and used by later home-list requests.
 */
package com.syravan.lifeapp.home.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.Coupon.activity.ShakeCouponActivity;
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.activity.AlertDialog;
import com.syravan.lifeapp.activity.ChooseUniversityListActivity;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.home.adapter.BHBannerAdapter;
import com.syravan.lifeapp.home.adapter.HomeKindAdapter;
import com.syravan.lifeapp.home.adapter.HomeLikeAdapter;
import com.syravan.lifeapp.home.adapter.HomeSecondAdapter;
import com.syravan.lifeapp.home.bean.HomeKind;
import com.syravan.lifeapp.home.bean.HomeLike;
import com.syravan.lifeapp.home.bean.HomeLunbo;
import com.syravan.lifeapp.home.bean.LoopEntity;
import com.syravan.lifeapp.home.bean.VersionBean;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.market.activity.CategoryDZItemListActivity;
import com.syravan.lifeapp.mine.oderform.activity.OrderFormListActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.activity.SecondActivity;
import com.syravan.lifeapp.second.activity.SecondDetailActivity;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;
import com.syravan.lifeapp.share.wxshare.WXShareActivity;
import com.syravan.lifeapp.utils.Json2list;
import com.syravan.lifeapp.view.BHAutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.syravan.lifeapp.utils.Constant;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements OnClickListener {
	private BHAutoScrollViewPager mAutoPager;
	/**
	 * One dot view per banner image, rebuilt by showBanner; onPageSelected maps a pager position
	 * onto it with modulo.
	 */
	private List<ImageView> mPoints = new ArrayList<ImageView>();
	/** 当前图片的index */
	private int mCurrentIndex = 0;
	// 图片点的容器
	private LinearLayout mGroup;
	TextView tv_title_center_text_school;
	ImageView iv_fruit;
	LinearLayout ll_order;
	List<SecondHandsDTO> secondGoods = new ArrayList<>();
	List<HomeLike> likeGoods = new ArrayList<>();
	HomeSecondAdapter secondAdapter;
	HomeLikeAdapter likeAdapter;
	HomeKindAdapter kindAdapter;
	/**
	 * Default university sent as the universityid form field of the home-list request;
	 * onActivityResult replaces it with the chooser's result.
	 */
	private String universityid = "f2bf5332-d85e-432a-bc4a-ac7f34fb7268";
	private List<LoopEntity> images = new ArrayList<LoopEntity>();
	GridView gv_kind, gv_second, gv_like;
	List<HomeKind> homeKinds = new ArrayList<>();// 首页分类列表
	RequestQueue requestQueue;
	private Map<String, String> imageUrlMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// initView must run before getHomeKindList, which notifies kindAdapter, and initView is
		// where that adapter is created.
		initView();
		getHomeKindList();
		getImagesList();
		getHomeList();
		isUpdateVersion();
	}

	/** 获取应用程序版本名称信息 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/** 获取应用程序版本号 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Looks up this app's own package info; if the lookup throws, the stack trace is printed and
	 * null is returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * The position of each tile in homeKinds is what the tile click switch in initView dispatches
	 * on, so reordering or inserting tiles means changing the switch cases too. Every call
	 * appends, so a second call would show sixteen tiles.
	 */
	public void getHomeKindList() {
		HomeKind second = new HomeKind(R.mipmap.home_second, "二手");
		HomeKind order = new HomeKind(R.mipmap.home_order, "订单");
		HomeKind breakfast = new HomeKind(R.mipmap.home_waimai, "早餐");
		HomeKind dinner = new HomeKind(R.mipmap.home_dinner, "夜宵");
		HomeKind syllabus = new HomeKind(R.mipmap.home_syllabus, "课表");
		HomeKind business = new HomeKind(R.mipmap.home_special, "特卖");
		HomeKind coupon = new HomeKind(R.mipmap.home_coupon, "优惠券");
		HomeKind invite = new HomeKind(R.mipmap.home_invite, "分享");
		homeKinds.add(second);
		homeKinds.add(order);
		homeKinds.add(breakfast);
		homeKinds.add(dinner);
		homeKinds.add(syllabus);
		homeKinds.add(business);
		homeKinds.add(coupon);
		homeKinds.add(invite);
		kindAdapter.notifyDataSetChanged();
	}

	@Override
	public int getLayout() {
		return 0;
	}

	public void initView() {
		// The queue is created only once, so repeated initView calls from onResume reuse the same
		// queue that onDestroy stops.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		mAutoPager = (BHAutoScrollViewPager) findViewById(R.id.auto_banner);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		tv_title_center_text_school = (TextView) findViewById(R.id.tv_title_center_text_school);
		tv_title_center_text_school.setText(AppUtils.getApplication()
				.getUniversityname());
		tv_title_center_text_school.setOnClickListener(this);
		iv_fruit = (ImageView) findViewById(R.id.iv_fruit);
		iv_fruit.setOnClickListener(this);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		ll_order.setOnClickListener(this);
		gv_kind = (GridView) findViewById(R.id.gv_home_kind);
		kindAdapter = new HomeKindAdapter(HomeActivity.this, homeKinds);
		gv_kind.setAdapter(kindAdapter);
		gv_kind.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 1 and 6 need a logged-in user and otherwise open the login screen;
				// positions 2 to 4 pass "0", "1" and "2" to StaticPageActivity, which picks a
				// background image from that value.
				switch (position) {
				case 0:
					Intent intent0 = new Intent(HomeActivity.this,
							SecondActivity.class);
					startActivity(intent0);
					break;
				case 1:
					if (AppUtils.getApplication().getCurrentUser() != null) {
						Intent intent = new Intent(HomeActivity.this,
								OrderFormListActivity.class);
						intent.putExtra("orderStatus", "");
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					gotoStaticPageActivity("0");
					break;
				case 3:
					gotoStaticPageActivity("1");
					break;
				case 4:
					gotoStaticPageActivity("2");
					break;
				case 5:
					Intent intent5 = new Intent(HomeActivity.this,
							CategoryDZItemListActivity.class);
					startActivity(intent5);
					break;
				case 6:
					gotoShakeCouponActivity();
					break;
				case 7:
					gotoWXShareActivity();
					break;
				default:
					break;
				}

			}
		});
		gv_second = (GridView) findViewById(R.id.gv_home_second);
		secondAdapter = new HomeSecondAdapter(this, secondGoods);
		gv_second.setAdapter(secondAdapter);
		gv_second.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeActivity.this,
						SecondDetailActivity.class);
				intent.putExtra("SHGoodsID", secondGoods.get(position).getSHGoodsID());
				intent.putExtra("userid",
						secondGoods.get(position).getReleaseUserID());
				// Request code 0 is matched in onActivityResult, which reloads the home lists when
				// this detail screen returns.
				startActivityForResult(intent, 0);

			}
		});
		gv_like = (GridView) findViewById(R.id.gv_home_like);
		likeAdapter = new HomeLikeAdapter(this, likeGoods);
		gv_like.setAdapter(likeAdapter);
		gv_like.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomeActivity.this,
						Category2DetailsActivity.class);
				intent.putExtra("goodsid", likeGoods.get(position)
						.getGoodsID());
				intent.putExtra("MainEntrepotID", likeGoods
						.get(position).getMainEntrepotID());
				intent.putExtra("typeid", likeGoods.get(position)
						.getTypeID());
				// The guided price is passed under the extra name "oldprice".
				intent.putExtra("oldprice", likeGoods.get(position)
						.getGuidedPrice());
				startActivity(intent);
				
			}
		});
		
	}

	private void gotoShakeCouponActivity() {
		if (AppUtils.getApplication().getCurrentUser() != null) {
			Intent intent = new Intent(this, ShakeCouponActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void gotoWXShareActivity() {
		Intent intent = new Intent(this, WXShareActivity.class);
		startActivity(intent);
	}

	private void gotoStaticPageActivity(String order) {
		Intent intent = new Intent(this, StaticPageActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
	}

	private void showBanner(List<String> list) {
		// A null or empty list only stops auto scroll and leaves the existing dots and adapter in
		// place.
		if (null != list && list.size() > 0) {
			// 初始化图片容器
			if (null != mGroup)
				mGroup.removeAllViews();
			if (null != mPoints)
				mPoints.clear();
			for (int i = 0; i < list.size(); i++) {
				ImageView imageView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						30, 30);
				imageView.setLayoutParams(params);
				// 当前index对应的小圆点是选中状态，其他不是
				if (i == mCurrentIndex % (list.size())) {
					imageView.setBackgroundResource(R.mipmap.dot_focus);
				} else {
					imageView.setBackgroundResource(R.mipmap.dot_normal);
				}
				mPoints.add(imageView);
				mGroup.addView(imageView, generateLayoutParams());
			}
			// 设置循环展示图片
			setBannerItem(list);

		} else {
			if (null != mAutoPager) {
				mAutoPager.stopAutoScroll();
			}
		}

	}

	private void setBannerItem(List<String> list) {
		BHBannerAdapter bannerAdapter = new BHBannerAdapter(this, list);
		mAutoPager.setAdapter(bannerAdapter);
		// Starts at page size*500; with 3 images that is page 1500, and 1500 % 3 = 0, so the shown
		// image agrees with dot 0 under onPageSelected's modulo mapping.
		mAutoPager.setCurrentItem(list.size() * 500, false);
		mAutoPager.setSlideBorderMode(1);
		// 开始滚动播放
		mAutoPager.startAutoScroll();
		// 支持循环.
		mAutoPager.setCycle(true);
		// 滚动间隔，毫秒数，4秒.
		mAutoPager.setInterval(4000);
		// On the first call the listener is attached after setCurrentItem, so the jump to the
		// start page does not reach onPageSelected.
		mAutoPager.setOnPageChangeListener(mOnPageChangeListener);
		mAutoPager.setOnClickListener(mOnClickListener);

	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private LinearLayout.LayoutParams generateLayoutParams() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		// Margins are in pixels, 5 on each side, so neighbouring dots sit 10 pixels apart.
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		return layoutParams;
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// Stores the raw pager position, not the image index. With 3 dots and position 1501, every
		// dot is reset and then dot 1501 % 3 = 1 is focused.
		public void onPageSelected(int position) {
			mCurrentIndex = position;
			int count = mPoints.size();
			if (count > 0) {
				// 先重置所有点，再标记当前选中的点
				for (int i = 0; i < count; i++) {
					mPoints.get(i).setBackgroundResource(R.mipmap.dot_normal);
				}
				mPoints.get(position % count).setBackgroundResource(
						R.mipmap.dot_focus);
			}
		}

		public void onPageScrollStateChanged(int status) {

		}
	};

	private void getImagesList() {
		// The progress dialog is dismissed in both the success and error listeners.
		showProgressDialog();
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SCHOOL_MARKET_MANAGER_URL,
				new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						List<String> temp = new ArrayList<>();
						Json2list json2list = new Json2list();
						List<HomeLunbo> tempDatas2 = json2list.getList(
								response, HomeLunbo.class);
						imageUrlMap = new HashMap<String, String>();
						List<LoopEntity> Tempdatas = new ArrayList<LoopEntity>();
						for (HomeLunbo lunbo : tempDatas2) {
							LoopEntity image = new LoopEntity();
							// Each image path is prefixed with Constant.IP before it reaches the
							// banner adapter.
							image.setImgUrl(Constant.IP + lunbo.getImgUrl());
							Tempdatas.add(image);
						}
						// The shared images list is replaced as a whole and then reduced to the
						// URL strings that showBanner takes.
						images.clear();
						images.addAll(Tempdatas);
						List<String> list = new ArrayList<>();
						for (int i = 0; i < images.size(); i++) {
							LoopEntity entity = images.get(i);
							list.add(entity.getImgUrl());
						}
						showBanner(list);
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						// The error page's click resends this same request and hides the page; a
						// new retry listener is set on each failure.
						showErrorPage()
								.setOnClickListener(
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												getImagesList();
												dismissErrorPage();
											}
										});
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley form-encodes this map as the POST body.
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "carouselinfo_get");
				params.put("operation", "0");
				params.put("DataSize", "8");
				params.put("DataIndex", "1");
				return params;
			}

		};
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_center_text_school:
			gotoUniversityActivity();
			break;
		case R.id.iv_fruit:
			Intent intent = new Intent(this, SecondActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_order:
			// The orderStatus extra goes to whichever target is chosen; the order list receives an
			// empty status.
			Intent intent1 = new Intent(this, AppUtils.getApplication().getCurrentUser() != null ? OrderFormListActivity.class : LoginActivity.class);// 订单列表
			intent1.putExtra("orderStatus", "");
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	public void getHomeList() {
		showProgressDialog();
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.COMMON_URL,
				new Response.Listener<String>() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {
						// One response fills both grids: getList reads the second-hand items and
						// getList4 reads the suggested goods from the same text.
						secondGoods.clear();
						Json2list json2list = new Json2list();
						List<SecondHandsDTO> tempDatas = json2list.getList(
								response, SecondHandsDTO.class);
						secondGoods.addAll(tempDatas);
						secondAdapter.notifyDataSetChanged();

						likeGoods.clear();
						List<HomeLike> tempDatas1 = new ArrayList<HomeLike>();
						Json2list json2list1 = new Json2list();
						List<HomeLike> tempDatas2 = json2list.getList4(
								response, HomeLike.class);
						likeGoods.addAll(tempDatas2);
						likeAdapter.notifyDataSetChanged();
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						showErrorPage()
								.setOnClickListener(
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												getHomeList();
												dismissErrorPage();
											}
										});
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "GoodsTypeInfo_get");
				params.put("operation", "6");

				// universityid is read when Volley builds the body, so a value set by
				// onActivityResult applies to the next request.
				params.put("universityid", universityid);

				return params;
			}

		};
		requestQueue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate on first start, so the banner and home lists are
		// requested again then. initView creates new adapters over the same list fields.
		initView();
		getImagesList();
		getHomeList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of 0 equals Activity.RESULT_CANCELED, so returning from the second-hand
		// detail with the back key also reloads the lists.
		if (requestCode == 0 && resultCode == 0) {
			getHomeList();

		} else if (requestCode == 222 && resultCode == 0 && data != null) {
			String universityname = data.getStringExtra("name");
			tv_title_center_text_school.setText(universityname);
			universityid = data.getStringExtra("universityid");
			AppUtils.getApplication().setUniversityname(universityname);
			AppUtils.getApplication().setUniversityid(universityid);
		}
	}

	private void gotoUniversityActivity() {
		Intent intent = new Intent(this, ChooseUniversityListActivity.class);
		// Request code 222 is the one onActivityResult checks for the university choice.
		startActivityForResult(intent, 222);
	}

	private void isUpdateVersion() {
		showProgressDialog("正在检测版本信息");
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.COMMON_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Json2list json2list = new Json2list();
						List<VersionBean> tempDatas2 = json2list.getList(
								response, VersionBean.class);
						// An empty result gives no update prompt; otherwise only the first entry
						// is used.
						if (tempDatas2.size() != 0) {
							VersionBean versionBean = tempDatas2.get(0);
							// Plain string equality, so any difference in version name, higher or
							// lower, opens the AlertDialog activity with the server's
							// forced-update flag.
							if (!getVersionName(HomeActivity.this).equals(
									versionBean.getVerNo())) {
								Intent intent = new Intent(HomeActivity.this,
										AlertDialog.class);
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
						showErrorPage().setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										isUpdateVersion();
										dismissErrorPage();
									}
								});
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "Version_get");
				params.put("operation", "1");
				params.put("SystemType", "1");

				return params;
			}
		};
		requestQueue.add(request);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatchers of the shared queue created in initView.
		requestQueue.stop();
	}
}
