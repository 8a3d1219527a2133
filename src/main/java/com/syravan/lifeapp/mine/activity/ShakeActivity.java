/*
 * Shake-to-draw screen for new users. An accelerometer listener is registered in onResume and
 * removed in onPause. When a shake crosses the threshold, the phone vibrates, isRefresh is set,
 * and two POSTs are chained: the first fetches a coupon pool id, the second requests a prize for
 * the current user from that pool. The outcome is shown in a dialog. isRefresh is cleared when the
 * dialog's OK button is pressed or when either request fails, so no new draw can start while one
 * is in progress.
 */
package com.syravan.lifeapp.mine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syravan.lifeapp.R;
import com.syravan.lifeapp.mine.helper.VibratorHelper;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.syravan.lifeapp.utils.Constant;

public class ShakeActivity extends Activity {

	private RequestQueue requestQueue;
	private LinearLayout ll_title_left_back;
	private TextView title_text_name;
	/**
	 * Guard flag set when a shake is detected and cleared on dialog OK or on any failure; the
	 * sensor callbacks, the Volley callbacks and the dialog clicks all read or write it.
	 */
	private boolean isRefresh = false;
	private SensorManager sensorManager;
	private SensorEventListener shakeListener;
	/**
	 * One builder is reused for every result; each showMyDialog call overwrites its button and
	 * message.
	 */
	private AlertDialog.Builder dialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		initTitle();
		initShake();
	}

	private void initShake() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		shakeListener = new ShakeSensorListener();
		dialogBuilder = new AlertDialog.Builder(this);
	}

	private void initTitle() {
		requestQueue = Volley.newRequestQueue(this);
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		title_text_name = (TextView) findViewById(R.id.title_name_text);
		title_text_name.setText("新用户抽奖");
		ll_title_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Listening only while resumed keeps the fastest sensor rate from running in the
		// background.
		sensorManager.registerListener(shakeListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		sensorManager.unregisterListener(shakeListener);
		super.onPause();
	}

	private class ShakeSensorListener implements SensorEventListener {
		/**
		 * Compared in m/s² per axis; a phone lying flat reads about 9.8 on z from gravity and does
		 * not trigger, while a jolt that reads 16 on x does.
		 */
		private static final int ACCELERATE_VALUE = 15;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// A single shake produces many events, so checking the flag first lets only the first
			// event start a request chain.
			if (!isRefresh) {
				float[] values = event.values;
				float x = Math.abs(values[0]);
				float y = Math.abs(values[1]);
				float z = Math.abs(values[2]);
				if (x >= ACCELERATE_VALUE || y >= ACCELERATE_VALUE
						|| z >= ACCELERATE_VALUE) {
					// Vibrates for 300 ms to confirm the shake was detected.
					VibratorHelper.vibrate(ShakeActivity.this, 300);
					isRefresh = true;
					getRequestDiscountPoolId();
				}
			}
		}

	}

	private void getRequestDiscountPoolId() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Constant.DISCOUNT_COUPON_URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						try {
							// If parsing throws, the flag is reset so the user can shake again.
							JSONObject jsonObject = JsonUtils
									.getDataObject(data);
							String id = jsonObject
									.optString("M_DiscountPoolId");
							getRequestLotteryResult(id);
						} catch (JSONException e) {
							e.printStackTrace();
							isRefresh = false;
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						isRefresh = false;
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "GetDiscountPool");
				map.put("type", "name");
				// The pool is looked up by name, using the fixed pool name given here.
				map.put("typevalue", "注册有奖");
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	private void getRequestLotteryResult(final String id) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Constant.DISCOUNT_COUPON_URL, new Response.Listener<String>() {
					@Override
					public void onResponse(String data) {
						try {
							// The status code picks the text: "repeat" puts a prefix before the
							// earlier prize name, "empty" replaces the text entirely, and any
							// other code shows the prize Name as it is.
							String msg = JsonUtils.getMsg(data);
							JSONObject jsonObject = JsonUtils
									.getDataObject(data);
							String message = jsonObject.optString("Name");
							if(msg.equals("repeat")){
								message ="您已参加过抽奖，奖品是"+message;
							}
							if(msg.equals("empty")){
								message ="您来晚了，奖品已发放完毕";
							}
							// isRefresh stays true until the dialog's OK button is pressed.
							showMyDialog(message);
							
						} catch (JSONException e) {
							e.printStackTrace();
							isRefresh = false;
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						isRefresh = false;
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "GetDiscountForUserByPoolId");
				map.put("poolId", id);
				// Sends the current app user's id together with the pool id from the first
				// request.
				map.put("UserID", AppUtils.getApplication().getCurrentUser().getUserId());
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	private void showMyDialog(String msg) {
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the flag here is what enables the next shake.
				isRefresh = false;
				dialog.cancel();
			}
		}).setMessage(msg).create();
		// The dialog cannot be cancelled, so only the OK button dismisses it and resets the flag.
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers so queued requests are not processed after the
		// screen is destroyed.
		requestQueue.stop();
	}
}
