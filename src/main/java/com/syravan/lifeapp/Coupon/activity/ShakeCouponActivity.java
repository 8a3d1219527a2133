/*
 * Turns a phone shake into a coupon draw: while the activity is in the foreground, an
 * accelerometer listener watches for a strong reading on any axis. A shake strong enough vibrates
 * the device and sets isRefresh. If no user is signed in it opens LoginActivity; otherwise it
 * starts two chained POSTs, the first looking up a discount pool id by name and the second drawing
 * a coupon from that pool for the user. The result appears in a dialog that tapping outside cannot
 * dismiss. isRefresh blocks further shakes until a request fails, a reply cannot be parsed, the
 * dialog's button is pressed or the activity resumes.
 */
package com.syravan.lifeapp.Coupon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import com.syravan.lifeapp.LoginActivity;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.mine.helper.VibratorHelper;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import com.syravan.lifeapp.utils.Constant;

public class ShakeCouponActivity extends Activity {

	private AlertDialog.Builder dialogBuilder;
	private RequestQueue requestQueue;
	private LinearLayout ll_title_left_back;
	private TextView title_text_name;
	private SensorManager sensorManager = null;
	/**
	 * True while a draw is running or its dialog is open; onSensorChanged ignores every event
	 * while it is set.
	 */
	private boolean isRefresh = false;
	private SensorEventListener shakeListener;// 传感器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_coupon);
		initTitle();
		initShake();

	}

	private void initShake() {

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		shakeListener = new ShakeSensorListener();// 传感器
		dialogBuilder = new AlertDialog.Builder(this);

	}

	private void initTitle() {
		requestQueue = Volley.newRequestQueue(this);
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		title_text_name = (TextView) findViewById(R.id.title_name_text);
		title_text_name.setText("摇取优惠券");

		ll_title_left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Registering here and unregistering in onPause means readings arrive only while the
		// activity is resumed; sensorManager and shakeListener were already set in onCreate.
		sensorManager.registerListener(shakeListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		// Cleared here so that coming back from LoginActivity, where the login branch left the
		// flag set, allows a new shake.
		isRefresh = false;
		super.onResume();
	}

	private class ShakeSensorListener implements SensorEventListener {
		//摇一摇优惠券的灵敏度
		private static final int ACCELERATE_VALUE = 15; 

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (isRefresh) {
				return;
			}
			float[] values = event.values;
			float x = Math.abs(values[0]);
			float y = Math.abs(values[1]);
			float z = Math.abs(values[2]);

			// Readings are in m/s² and include gravity, so a phone lying flat reads about 9.8 on z
			// and does not trigger. Only a reading of 15 or more on some axis does, such as |x| =
			// 16 during a shake.
			if (x >= ACCELERATE_VALUE || y >= ACCELERATE_VALUE
					|| z >= ACCELERATE_VALUE) {
				VibratorHelper.vibrate(ShakeCouponActivity.this, 300); // 震动300ms
				// Set before any request is queued, so the fast stream of sensor events cannot
				// start a second draw.
				isRefresh = true; // 防止重复请求

				if (AppUtils.getApplication().getCurrentUser() == null) {
					Intent intentLogin = new Intent(ShakeCouponActivity.this,
							LoginActivity.class);
					startActivity(intentLogin);
				} else {
					getRequestDiscountPoolId();
				}

			}
		}
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(shakeListener);
		super.onPause();
	}

	/**
	 * 通过获取“内测有奖”的ID，来获取对应优惠券。
	 */
	private void getRequestDiscountPoolId() {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,Constant.DISCOUNT_COUPON_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String discountPoolId = JsonUtils.getDataObject(
									response).optString("M_DiscountPoolId");
							getRequestLotteryResult(discountPoolId);
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure or network error in either request resets the flag
							// so the user can shake again.
							isRefresh = false;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						isRefresh = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "GetDiscountPool");
				params.put("type", "name");
				params.put("typevalue", "内测有奖");
				return params;
			}

		};

		requestQueue.add(stringRequest);
	}

	/**
	 * 通过抽奖的ID，获取抽奖结果。
	 * 
	 * @param discountPoolId
	 */
	private void getRequestLotteryResult(final String discountPoolId) {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,Constant.DISCOUNT_COUPON_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String msg = JsonUtils.getMsg(response);
							String message = JsonUtils.getDataObject(response)
									.optString("Name");

							// msg repeat keeps the prize name behind a notice that the user
							// already took part, and msg empty replaces it with a sold-out notice;
							// any other msg shows the name alone.
							if (msg.equals("repeat")) {
								message = "您已参加过抽奖，奖品是" + message;
							}
							if (msg.equals("empty")) {
								message = "您来晚了，奖品已发放完毕";
							}
							showMyDialog(message);
						} catch (JSONException e) {
							e.printStackTrace();
							isRefresh = false;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						isRefresh = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "GetDiscountForUserByPoolId");
				params.put("poolId", discountPoolId);
				params.put("UserID", AppUtils.getApplication().getCurrentUser()
						.getUserId());
				return params;
			}
		};

		requestQueue.add(stringRequest);
	}

	/**
	 * 用来显示抽奖结果。
	 * 
	 * @param message
	 */
	private void showMyDialog(final String message) {

		// The same builder is reused for every draw, so setting the button and message again
		// replaces the previous ones. The dialog built by create() is not kept; show() builds and
		// displays a new one.
		dialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						/** 防止重复请求，这个值，在抽奖结果点击确定后，修改其值 */
						isRefresh = false;
						// Both the repeat and the empty notices contain 已, so neither of them
						// triggers the success toast, and an empty message does not either.
						if (message.length() > 0 && !message.contains("已")) {
							Toast.makeText(ShakeCouponActivity.this,
									"恭喜！优惠券已经放到您的账户！", Toast.LENGTH_SHORT)
									.show();
						}
						dialog.cancel();
					}
				}).setMessage(message).create();
		// 点击空白不会消失
		dialogBuilder.setCancelable(false);

		dialogBuilder.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue on destroy keeps its dispatchers from running after the activity is
		// gone.
		requestQueue.stop();
	}
}
