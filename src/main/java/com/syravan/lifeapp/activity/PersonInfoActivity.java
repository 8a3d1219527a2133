/*
 * Lets the signed-in user view and change their avatar and nickname. initView loads the avatar
 * from a server image path and shows the stored nickname. Tapping the avatar row opens an action
 * sheet. Its gallery or camera result comes back through onActivityResult, and every picked image
 * goes through a crop step. The cropped bitmap is then shown, the image caches are cleared, and
 * the bitmap is uploaded on a worker thread that reports back through the main-thread handler.
 * Tapping the nickname row opens UpdateNickActivity, and onResume re-reads the nickname so an edit
 * made there shows on return.
 */
package com.syravan.lifeapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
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
import com.easemob.applib.utils.HXPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.base.BaseActivity;
import com.syravan.lifeapp.dialog.ActionSheetDialog;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.CommonUtils;
import com.syravan.lifeapp.utils.ImageUtils;
import com.syravan.lifeapp.utils.Json2list;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.syravan.lifeapp.utils.Constant;

/**
 * 用户个人信息更该页面
 *
 */
public class PersonInfoActivity extends BaseActivity {

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Request codes route results in onActivityResult: 0 is a gallery pick before KitKat, 3 a
	 * gallery pick on KitKat and later, 1 a camera capture, and 2 the cropped image.
	 */
	private static final int IMAGE_REQUEST_CODE2 = 3;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private RelativeLayout rl_person_info_head;
	private ImageView iv_person_info_head;
	private RelativeLayout rl_person_info_nick;
	private TextView tv_person_info_nick;
	private ImageLoader loader;
	/**
	 * Created in initView and stopped in onDestroy; only getRequestStatusNum adds requests to it.
	 */
	private RequestQueue requestQueue;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because getListener sets click listeners on the row views that
		// initView looks up; swapping the calls would use null fields.
		initView();
		getListener();
	}

	/**
	 * 向购物车接口发送请求，响应不做处理
	 */
	private void getRequestStatusNum() {
		final StringRequest request = new StringRequest(
				Request.Method.POST,
				Constant.SCHOOL_MARKET_MANAGER_URL,
				new Response.Listener<String>() {

					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it encodes the POST body, so the user id is read at
				// send time rather than when the request object is built.
				final Map<String, String> params = new HashMap<>();
				params.put("action", "LessonAssessment_get");
				params.put("operation", "55");
				params.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
				return params;
			}
		};
		requestQueue.add(request);
	}

	private void getListener() {
		// Both rows share the activity as listener; onClick tells them apart by view id.
		rl_person_info_head.setOnClickListener(this);
		rl_person_info_nick.setOnClickListener(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name_text);
		title.setText("用户信息");
		loader = ImageLoader.getInstance();
		requestQueue = Volley.newRequestQueue(this);
		rl_person_info_head = (RelativeLayout) findViewById(R.id.rl_person_info_head);
		rl_person_info_nick = (RelativeLayout) findViewById(R.id.rl_person_info_nick);
		iv_person_info_head = (ImageView) findViewById(R.id.iv_person_info_head);

		// The avatar URL is built as IP + "/Content/images/UserImg/" + userId + "/" + ext, so it
		// changes whenever uploadAvatar stores a new ext.
		loader.displayImage(Constant.IP + "/Content/images/UserImg/"
				+ AppUtils.getApplication().getCurrentUser().getUserId() + "/"
				+ AppUtils.getApplication().getCurrentUser().getExt(), iv_person_info_head);
		tv_person_info_nick = (TextView) findViewById(R.id.tv_person_info_nick);
		tv_person_info_nick.setText(AppUtils.getApplication().getCurrentUser().getNickname());
	}

	@Override
	public int getLayout() {
		return R.layout.activity_person_info;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_person_info_head:
			selectAvatar();
			break;
		case R.id.rl_person_info_nick:
			gotoUpdateNickActivity();
			break;
		default:
			break;
		}
	}

	private void gotoUpdateNickActivity() {
		Intent intent = new Intent(PersonInfoActivity.this, UpdateNickActivity.class);
		startActivity(intent);
	}

	private void selectAvatar() {
		// The sheet can be dismissed by back or by tapping outside; its first item opens the
		// gallery and its second the camera.
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("去相册选择头像", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intentFromGallery;
						intentFromGallery = new Intent();
						intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
						intentFromGallery.setType("image/*"); // 设置文件类型
						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);

						// The gallery result is tagged by platform version so that
						// onActivityResult can turn a KitKat-and-later Uri into a file path before
						// cropping, while the older Uri is cropped as is.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE2);
						} else {
							startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
						}
					}
				}).addSheetItem("拍照获取头像", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// The camera opens only when CommonUtils reports storage; otherwise the
						// tap does nothing. The photo is written to faceImage.jpg in the external
						// storage root, the same file the CAMERA_REQUEST_CODE branch reads back.
						if (CommonUtils.isExistsSdcard()) {
							Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
						}
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except a cancel is handled, so cancelling the gallery, the camera or the
		// crop ends the chain at that step.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case IMAGE_REQUEST_CODE2:
				startPhotoZoom(Uri.parse("file:///" + ImageUtils.getPath(this, data.getData())));
				break;
			case CAMERA_REQUEST_CODE:
				if (CommonUtils.isExistsSdcard()) {
					File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(PersonInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// Only the crop result carries the bitmap, and a null intent is skipped.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}

		// The superclass is called after the switch for every request and result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The 4:5 aspect ratio matches the 160×200 output (160/200 = 4/5), so the crop box and the
	 * output bitmap have the same shape. Setting return-data to true puts the bitmap into the
	 * result extras under "data", where getImageToView reads it.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 5);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			iv_person_info_head.setImageDrawable(drawable);
			// Both image caches are cleared so that avatars cached before this change are not
			// served again.
			loader.clearDiscCache();
			loader.clearMemoryCache();
			uploadAvatar(photo);
		}
	}

	private void uploadAvatar(final Bitmap photo) {

		// CommonUtils.uploadFile returns the server reply directly, so the call runs on a new
		// thread. Each outcome is passed to the handler as a message code.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 向网络请求服务器需要上传的url
				String url = Constant.COMMON_URL + Constant.ACTION
						+ AppUtils.getApplication().getCurrentUser().getUserId();
				String result = CommonUtils.uploadFile(photo, url);

				// A null or empty reply counts as a failure and sends -1.
				if (result == null || result.length() == 0) {
					// 上传失败，交给主线程提示
					Message msgg = new Message();
					msgg.what = -1;
					handler.sendMessage(msgg);

				} else if (result.length() > 0) {
					Json2list json2list = new Json2list();
					// A msg value of 1 means success. The new ext is then read from result.data
					// and stored both on the in-memory user and in HX preferences, so later avatar
					// URLs use it.
					int msg = json2list.getMsg(result);
					if (msg == 1) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonObject1 = jsonObject.getJSONObject("result");
							String extUrl = jsonObject1.getString("data");
							AppUtils.getApplication().getCurrentUser().setExt(extUrl);
							HXPreferenceUtils.init(PersonInfoActivity.this);
							HXPreferenceUtils.getInstance().setCurrentUserHeaderImage(extUrl);
							Message msgg = new Message();
							msgg.what = 1;
							handler.sendMessage(msgg);
						} catch (JSONException e) {
							e.printStackTrace();
							Message msgg = new Message();
							msgg.what = -1;
							handler.sendMessage(msgg);
						}

					} else {
						// Any other msg value is reported as a failure.
						handler.sendEmptyMessage(-1);
					}
				}

			}
		});
		thread.start();

	}

	/**
	 * The handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs there and can show toasts. Code 1 means success, -1 means failure, and
	 * any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(PersonInfoActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == -1) {
				Toast.makeText(PersonInfoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the nickname because UpdateNickActivity updates the in-memory user and then
		// finishes back to this screen.
		tv_person_info_nick.setText(AppUtils.getApplication().getCurrentUser().getNickname());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so that its dispatchers end with the activity.
		requestQueue.stop();
	}
}
