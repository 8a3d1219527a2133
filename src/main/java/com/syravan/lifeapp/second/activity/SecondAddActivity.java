/*
 * Screen for creating or editing a second-hand goods listing. onCreate builds the form, loads the
 * category list over Volley and, when the intent's "order" extra is "edit", fills the fields from
 * a serializable "detail" object and shows the listing's existing images, downloaded from their
 * URLs, in a ViewPager. Photos picked in AlbumActivity arrive through the shared
 * Bimp.tempSelectBitmap list and replace those pages. Publishing runs in stages: an image-delete
 * POST, then a goods POST, and, when the goods response arrives, a background thread that uploads
 * each selected bitmap. That thread reports back through a main-thread Handler, which finishes the
 * screen with RESULT_OK on success.
 */
package com.syravan.lifeapp.second.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.dialog.ActionSheetDialog;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;
import com.syravan.lifeapp.second.bean.SecondKinds;
import com.syravan.lifeapp.utils.CommonUtils;
import com.syravan.lifeapp.utils.Json2list;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.syravan.lifeapp.utils.Constant;

public class SecondAddActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl_photo;
	/**
	 * Empty until a category is picked in goodsKinds; sent as "typeid" by releaseGoods.
	 */
	String typeid = "";
	LinearLayout ll, ll_title_left_back, ll_kinds;
	TextView tv_goods_kind;
	ImageView iv_upload;
	EditText et_title, et_depict, et_phone, et_price;
	Button btn_release;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	public static Bitmap bimap;
	private ViewPagerSecondAdapter vpAdapter;
	private ViewPager vp;
	// 用来放轮播图片的imageview的集合
	private List<ImageView> views;
	private FrameLayout fl_vp_root;
	private ImageView dot;
	private ImageView[] dots;
	private LinearLayout ll_dot;
	/**
	 * Stays null until the album returns a non-empty selection, and then refers to
	 * Bimp.tempSelectBitmap itself; release uses null here to mean no photos were chosen.
	 */
	private ArrayList<ImageItem> tempSelectBitmap;
	private RelativeLayout rl_title_right;
	private TextView tv_edit;
	private ImageLoader loader;

	RequestQueue requestQueue;
	/**
	 * Filled asynchronously by getSecondKinds, so a category dialog opened before that response
	 * arrives has no items.
	 */
	List<SecondKinds> kinds = new ArrayList<SecondKinds>();
	String kings = "";

	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread even though the upload thread sends the messages. what 1 dismisses the progress
	 * dialog, returns RESULT_OK and closes the screen; what -1 dismisses it and leaves the form
	 * open; other values only reach super.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				dismissDialog();
				Toast.makeText(SecondAddActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == -1) {
				Toast.makeText(SecondAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
			super.handleMessage(msg);
		}
	};
	// 以下变量保存图片的修改信息
	String id = "";
	String ImageId = "";

	/**
	 * initView must run first: it creates requestQueue, which getSecondKinds needs, and it binds
	 * the views that initData writes into.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_add);
		String order = getIntent().getStringExtra("order");
		initView();
		getSecondKinds();
		if ("edit".equals(order)) {
			initData();
		}
	}

	/**
	 * Parses the "image" JSON before initLoop(false), which reads images. IDs 7, 9 and 12 give
	 * ImageId "7,9,12"; one image gives no comma; an empty list gives "".
	 */
	private void initData() {
		StringBuilder sb = new StringBuilder();
		String json = getIntent().getStringExtra("image");
		images = Json2list.getList2(json, SecondHandsDTO.class);
		for (int i = 0; i < images.size(); i++) {
			sb.append(images.get(i).getImgID());
			if (i != images.size() - 1) {
				sb.append(",");
			}
		}
		ImageId = sb.toString();
		initLoop(false);
		fl_vp_root.setVisibility(View.VISIBLE);
		rl_photo.setVisibility(View.GONE);
		// 获取传过来的信息
		SecondHandsDTO secondHandsDTO = (SecondHandsDTO) getIntent()
				.getSerializableExtra("detail");
		id = secondHandsDTO.getSHGoodsID();
		et_title.setText(secondHandsDTO.getGoodsName());
		et_price.setText(secondHandsDTO.getGoodsPrice());
		et_phone.setText(secondHandsDTO.getReleaseUserPhone());
		et_depict.setText(secondHandsDTO.getGoodsDesc());

	}

	@Override
	public int getLayout() {
		return 0;
	}

	/**
	 * The right title area and the upload icon both open the photo chooser. ll and
	 * ll_title_left_back are bound to the same view id, so the same listener is set on one view
	 * twice.
	 */
	public void initView() {
		TextView tv_title_center_text = (TextView) findViewById(R.id.tv_title_center_text);
		tv_title_center_text.setText("编辑");
		RelativeLayout rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
		rl_title_right.setVisibility(View.VISIBLE);
		rl_title_right.setOnClickListener(this);
		requestQueue = Volley.newRequestQueue(this);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		ll_kinds = (LinearLayout) findViewById(R.id.ll_kinds);
		et_title = (EditText) findViewById(R.id.et_title);
		et_depict = (EditText) findViewById(R.id.et_depict);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_price = (EditText) findViewById(R.id.et_price);
		tv_goods_kind = (TextView) findViewById(R.id.tv_goods_kind);
		btn_release = (Button) findViewById(R.id.btn_release);
		btn_release.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
		ll_kinds.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		ll = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll.setOnClickListener(this);
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		ll_title_left_back.setOnClickListener(this);
		fl_vp_root = (FrameLayout) findViewById(R.id.fl_vp_root);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_right:
			selectPhotos();
			break;
		case R.id.ll_title_left_back:
			finish();
			break;
		case R.id.iv_upload:
			selectPhotos();
			break;
		case R.id.ll_kinds:
			goodsKinds();
			break;
		case R.id.btn_release:
			release();
			break;
		}
	}

	/**
	 * Offers at most the first five categories: 8 loaded kinds give 5 entries, 3 give 3. Names are
	 * copied from index 0 upward, so the tapped index "which" points to the same entry in kinds
	 * for its value.
	 */
	private void goodsKinds() {
		final String[] kindNames = new String[Math.min(5, kinds.size())];
		for (int i = 0; i < kindNames.length; i++) {
			kindNames[i] = kinds.get(i).getText();
		}
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setIcon(R.mipmap.app_logo);
		adb.setItems(kindNames, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tv_goods_kind.setText(kindNames[which]);
				typeid = kinds.get(which).getValue();
			}
		});
		adb.create().show();
	}

	/**
	 * Checks run in order and stop at the first hit: empty title or description, the category
	 * label still equal to the fixed text tested here, then no album selection in this session.
	 * Confirming adds the delete request and then the goods request to the queue without waiting
	 * for the delete response.
	 */
	private void release() {
		if (et_title.getText().toString().equals("")
				|| et_depict.getText().toString().equals("")) {
			Toast.makeText(this, "请确认信息完整后发布(*^__^*) ！", Toast.LENGTH_LONG)
					.show();
		} else if (tv_goods_kind.getText().toString().equals("其他")) {
			Toast.makeText(this, "请选择二手类别", Toast.LENGTH_LONG).show();
		} else if (tempSelectBitmap == null) {
			Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("确认发布？");
			adb.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 先删除原来的图片再上传
					deleteImages();
					releaseGoods();
					dialog.dismiss();
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			adb.create().show();
		}
	}

	/**
	 * Existing image records parsed from the intent; set only by initData in edit mode.
	 */
	List<SecondHandsDTO> images;

	// 删除原来的图片
	private void deleteImages() {
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SECOND_HAND_URL, new Response.Listener<String>() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onResponse(final String response) {
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "DeleteSHGoodsImg");
				params.put("imgid", ImageId);
				return params;
			}
		};
		requestQueue.add(request);
	}

	// 选择图片方式
	private void selectPhotos() {
		final ActionSheetDialog sheetDialog = new ActionSheetDialog(this)
				.builder().setCancelable(true).setCanceledOnTouchOutside(true);
		sheetDialog.addSheetItem("去相册选择",
				ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(SecondAddActivity.this,
								AlbumActivity.class);
						startActivityForResult(intent, IMAGE_REQUEST_CODE);
					}
				}).setCancelable(false).show();
	}

	/**
	 * Asks a crop activity to return the cropped bitmap inline ("return-data") under
	 * RESULT_REQUEST_CODE, where getImageToView would read it from the "data" extra.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Reads the bitmap from the "data" extra, hides the upload placeholder and clears both the
	 * disk and memory caches of the shared ImageLoader.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);
			rl_photo.setVisibility(View.GONE);
			loader.clearDiscCache();
			Toast.makeText(this, "进来没", Toast.LENGTH_SHORT);
			loader.clearMemoryCache();
		}
	}

	// 获取到bitmap后放入viewpager
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 完成初始化之后为viewpager显示所有照片
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == 20) {
			// An empty shared list leaves the current pages and the placeholder as they are.
			if (Bimp.tempSelectBitmap.size() != 0) {
				tempSelectBitmap = Bimp.tempSelectBitmap;
				initLoop(true);
				fl_vp_root.setVisibility(View.VISIBLE);
				rl_photo.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * In edit mode before any new pick, each existing image is downloaded by its own DownImage
	 * task, which adds its page and rebuilds the pager when it finishes, so pages appear in
	 * completion order. Otherwise the pages are built at once from the selected bitmaps and the
	 * pager is rebuilt once.
	 */
	private void initLoop(boolean isSelectImg) {
		// A fresh list on every call drops the pages from any earlier selection.
		views = new ArrayList<ImageView>();
		views.clear();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 编辑时是获取网络图片先显示所有网络图片，如果重新选择了图片显示选择的图片
		if ("edit".equals(getIntent().getStringExtra("order")) && !isSelectImg) {
			for (int i = 0; i < images.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(mParams);
				new DownImage(iv).execute(Constant.IP + images.get(i).getImgUrl());
			}

		} else {
			// 不是编辑或者重新编辑
			for (int i = 0; i < tempSelectBitmap.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(mParams);
				// Reads Bimp.tempSelectBitmap while the loop bound uses tempSelectBitmap; after an
				// album pick both name the same list.
				iv.setImageBitmap(Bimp.tempSelectBitmap.get(i).getBitmap());
				// 接着填充点和数据
				views.add(iv);
			}
			fillDataAndDots();
		}
	}

	/**
	 * Makes a new adapter on every call, so the pager always reflects the current views list; the
	 * dots array used by the listener is rebuilt by initDots at the end.
	 */
	private void fillDataAndDots() {
		vp = (ViewPager) findViewById(R.id.viewPager);
		// 处理adapter数据
		vpAdapter = new ViewPagerSecondAdapter();
		vp.setAdapter(vpAdapter);

		ll_dot = (LinearLayout) findViewById(R.id.dot);
		// 监听viewpager按钮，当滑动某个某个小点变化
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int count = dots.length;
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						dots[i].setBackgroundResource(R.mipmap.dot_unselected);
					}
					// With 3 dots, selecting page 2 highlights dots[2] after all three are reset.
					dots[position % count]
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

		// 创建小点
		initDots();
	}

	/**
	 * operation "1" together with shgoodsid marks an edit of the stored listing; "0" creates a new
	 * one. getParams reads the form fields when Volley builds the request body, not when the
	 * request is queued.
	 */
	public void releaseGoods() {
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SECOND_HAND_URL, new Response.Listener<String>() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onResponse(final String response) {
						// The server's reply is parsed into a record whose SHGoodsID becomes both
						// the image folder and the owner ID for releasePhotos, in edit mode as
						// well.
						SecondHandsDTO released = new SecondHandsDTO();
						Json2list json2list = new Json2list();
						released = (SecondHandsDTO) json2list.getSingle(response,
								SecondHandsDTO.class);
						releasePhotos(released.getSHGoodsID());
						Toast.makeText(SecondAddActivity.this, "发布成功",
								Toast.LENGTH_SHORT).show();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 编辑时把操作类型改成1
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "Set_SecondHandGoods");
				// 判断是否是编辑操作
				if ("edit".equals(getIntent().getStringExtra("order"))) {
					params.put("operation", "1");
					// 把相应的shgoodsid传进来
					params.put("shgoodsid", id);
				} else {
					params.put("operation", "0");
				}
				params.put("userid", AppUtils.getApplication().getCurrentUser()
						.getUserId());
				params.put("goodsname", et_title.getText().toString());
				params.put("typeid", typeid);
				params.put("goodsprice", et_price.getText().toString());
				params.put("rolexid", "1");
				params.put("goodsdesc", et_depict.getText().toString());
				params.put("voicemessage", "");
				params.put("releaseuserphone", et_phone.getText().toString());
				params.put("browsenumber", "");
				params.put("isbargain", "0");// 是否可以砍价
				params.put("remark", "");
				return params;
			}
		};
		requestQueue.add(request);

	}

	/**
	 * Uploads the bitmaps one at a time, in order, on a plain thread. For goods ID 42, image 1
	 * gets an imgname ending in "/42/1.jpg" and the query "&shgoodsid=42&".
	 */
	public void releasePhotos(final String goodsid) {
		showProgressDialog("上传中");
		Thread uploadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 上传中
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					String s = CommonUtils
							.uploadFile(
									Bimp.tempSelectBitmap.get(i).getBitmap(),
									Constant.SECOND_HAND_URL
											+ "?action=UploadSHGoodsImg"
											+ "&imgname=/Content/images/SecondHandGoodsImg/2015/"
											+ goodsid + "/" + i + ".jpg"
											+ "&shgoodsid=" + goodsid + "&");
					// An empty reply aborts the whole upload, so later images are not sent.
					if (s == null || s.length() == 0) {
						Message mess = new Message();
						mess.what = -1;
						handler.sendMessage(mess);
						return;
					} else {
						if (s.length() > 0) {
							Json2list json2list = new Json2list();
							// Every image's reply must carry status 1; any other value sends -1
							// and stops.
							int msg = json2list.getMsg(s);
							if (msg != 1) {
								Message mess = new Message();
								mess.what = -1;
								handler.sendMessage(mess);
								return;
							}
							// Success is reported only after the last image, and only if its reply
							// has a "result" object; a JSON error there reports failure instead.
							if (i == Bimp.tempSelectBitmap.size() - 1) {
								try {
									JSONObject json = new JSONObject(s);
									JSONObject item = json
											.getJSONObject("result");
									Message mess = new Message();
									mess.what = 1;
									handler.sendMessage(mess);

								} catch (JSONException e) {
									e.printStackTrace();
									Message mess = new Message();
									mess.what = -1;
									handler.sendMessage(mess);
								}
							}
						}
					}

				}
			}
		});
		uploadThread.start();
	}

	/**
	 * Posts the category action and appends the parsed entries to kinds; a failure shows a toast
	 * and leaves kinds unchanged.
	 */
	public void getSecondKinds() {
		StringRequest request = new StringRequest(Request.Method.POST,
				Constant.SECOND_HAND_URL, new Response.Listener<String>() {
					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onResponse(final String response) {
						List<SecondKinds> temp2 = new ArrayList<SecondKinds>();
						Json2list json2list = new Json2list();
						temp2 = json2list.getList4(response, SecondKinds.class);
						kinds.addAll(temp2);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(SecondAddActivity.this, "加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "xiwuchuangqing");
				return params;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Pages are the ImageView instances in views; getCount reads views live, and each page object
	 * is the view itself.
	 */
	class ViewPagerSecondAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the same view it added.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	/**
	 * Back closes the screen without setting a result. Returning false for every key leaves the
	 * event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Removes old dots first so rebuilding the pager does not stack them. It creates one 15×15 px
	 * dot per page with 4/3 px margins and marks page 0 as selected.
	 */
	private void initDots() {
		ll_dot.removeAllViews();

		// 创建dot成功
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				15, 15);
		layoutParams.setMargins(4, 3, 4, 3);
		dots = new ImageView[vpAdapter.getCount()];
		for (int i = 0; i < vpAdapter.getCount(); i++) {
			dot = new ImageView(this);

			dot.setLayoutParams(layoutParams);
			dots[i] = dot;
			dots[i].setTag(i);
			// 默认第0页是选中的
			if (i == 0) {
				dots[i].setBackgroundResource(R.mipmap.dot_selected);
			} else {
				dots[i].setBackgroundResource(R.mipmap.dot_unselected);
			}

			ll_dot.addView(dots[i]);
		}
	}

	/**
	 * Returns null when the connection or read throws IOException, and also when BitmapFactory
	 * cannot decode the stream.
	 */
	private Bitmap getNetBitmap(String urlStr) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlStr);
			URLConnection connection = url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream in = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Raw AsyncTask: its first parameter is the image URL string, and its result is the decoded
	 * Bitmap or null.
	 */
	class DownImage extends AsyncTask {
		private ImageView imageView;

		public DownImage(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			// 图片的地址
			String url = (String) arg0[0];
			// 将一副图片对象抽象成bitmap
			Bitmap bitmap = null;
			InputStream is;

			try {
				// 链接url
				is = new URL(url).openStream();
				// 把输入流转成bitmap对象
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 返回图片
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so it can touch views; a null bitmap still adds an empty
			// page.
			super.onPostExecute(result);
			// 数据转换类型
			Bitmap bt = (Bitmap) result;
			// 把图片显示到ImageView控件上
			imageView.setImageBitmap(bt);
			views.add(imageView);
			// 初始化小点和数据
			fillDataAndDots();
		}
	}

	/**
	 * Stops the Volley queue so its dispatchers stop when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}
