/*
 * Base for the app's activities: onCreate registers the activity in the application's
 * unDestroyActivityList, sets the layout a subclass returns from getLayout, wires an optional
 * title bar and opens the "config" preferences. onDestroy unregisters the activity and closes the
 * progress dialog. Subclasses share one progress dialog slot and one lazily built error overlay,
 * each shown and hidden through a paired show and dismiss method.
 */
package com.syravan.lifeapp.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.lifeapp.R;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.utils.PreferenceUtil;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	public PreferenceUtil preference;
	/**
	 * Returning 0 skips setContentView, and the title lookup that follows then finds no views
	 * unless content was set some other way.
	 */
	public abstract int getLayout();

	private boolean titleLoaded = false;
	private Dialog myCustomProgressDialog;
	private View errorPage;
	private boolean isUseErrorPage = true;
	private ImageView reLoad;
	private View rl_title_layout;
	private LinearLayout ll_title_left_back;
	private TextView tv_title;

	public void setIsUseErrorPage(boolean isUseErrorPage) {
		this.isUseErrorPage = isUseErrorPage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtils.getApplication().unDestroyActivityList.add(this);
		if (getLayout() != 0) {
			setContentView(getLayout());
		}
		loadTitle();
		preference = new PreferenceUtil();
		preference.init(BaseActivity.this, "config");
	}

	/**
	 * Wires the title bar only when the layout contains rl_title_view; such a layout must also
	 * hold ll_title_left_back, whose clicks are routed to onClick.
	 */
	private void loadTitle() {
		rl_title_layout = findViewById(R.id.rl_title_view);
		ll_title_left_back = (LinearLayout) findViewById(R.id.ll_title_left_back);
		tv_title = (TextView) findViewById(R.id.title_name_text);
		if (rl_title_layout != null) {
			ll_title_left_back.setOnClickListener(this);
			titleLoaded = true;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left_back:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取错误时显示的页面
	 */
	public ImageView showErrorPage() {
		// The first call inflates view_error_page and adds it as the last child of the content
		// frame, so it draws over the layout; later calls only make the same view visible again,
		// and callers attach a retry listener to the returned reLoad image.
		if (errorPage != null) {
			errorPage.setVisibility(View.VISIBLE);
			return reLoad;
		} else {
			FrameLayout rootContainer = (FrameLayout) findViewById(android.R.id.content);
			errorPage = View.inflate(this, R.layout.view_error_page, null);
			reLoad = (ImageView) errorPage.findViewById(R.id.reLoad);
			rootContainer.addView(errorPage);
			return reLoad;
		}
	}

	public void showProgressDialog() {
		// Any dialog still showing is closed first, so the field tracks only the newest one.
		if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
			myCustomProgressDialog.dismiss();
			myCustomProgressDialog = null;
		}
		myCustomProgressDialog = new AlertDialog.Builder(this).create();
		myCustomProgressDialog.setCanceledOnTouchOutside(false);
		myCustomProgressDialog.show();
		// setContentView follows show() so that the progress layout replaces the default alert
		// content built when the dialog is first shown.
		myCustomProgressDialog.setContentView(R.layout.view_progressdialog);
	}

	public void showProgressDialog(String msg) {
		if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
			myCustomProgressDialog.dismiss();
			myCustomProgressDialog = null;
		}
		myCustomProgressDialog = new AlertDialog.Builder(this).create();
		myCustomProgressDialog.setCanceledOnTouchOutside(false);
		myCustomProgressDialog.show();
		View view = View.inflate(this, R.layout.view_progressdialog, null);
		TextView tv_progress_name = (TextView) view
				.findViewById(R.id.tv_progress_name);
		tv_progress_name.setText(msg);
		myCustomProgressDialog.setContentView(view);
	}

	public void dismissDialog() {
		// Only a showing dialog is dismissed; an exception from dismiss is printed and swallowed
		// so that onDestroy and other callers carry on.
		try {
			if (myCustomProgressDialog != null
					&& myCustomProgressDialog.isShowing()) {
				myCustomProgressDialog.dismiss();
				myCustomProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissErrorPage() {
		if (errorPage != null) {
			errorPage.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.getApplication().unDestroyActivityList.remove(this);
		dismissDialog();
	}
}
