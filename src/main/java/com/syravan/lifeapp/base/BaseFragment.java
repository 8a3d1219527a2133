/*
 * Gives fragments the same progress dialog and error overlay helpers as the base activity, built
 * on the host from getActivity, so each call needs the fragment to be attached. The error page is
 * added to the activity's content frame and so covers the whole screen, not only the fragment's
 * view. Closing the dialog is left to callers through dismissDialog.
 */
package com.syravan.lifeapp.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.lifeapp.R;

public class BaseFragment extends Fragment {

	private Dialog myCustomProgressDialog;
	private View errorPage;

	private boolean isUseErrorPage = true;

	private ImageView reLoad;

	/**
	 * 获取错误时显示的页面
	 */
	public ImageView showErrorPage() {
		if (errorPage != null) {
			errorPage.setVisibility(View.VISIBLE);
			return reLoad;
		} else {
			// Runs only on the first call; after that the overlay is reused, and the returned
			// reLoad image is where callers hook a retry action.
			FrameLayout rootContainer = (FrameLayout) getActivity().findViewById(
					android.R.id.content);
			errorPage = View.inflate(getActivity(), R.layout.view_error_page, null);
			reLoad = (ImageView) errorPage.findViewById(R.id.reLoad);
			rootContainer.addView(errorPage);
			return reLoad;
		}
	}

	public void showProgressDialog() {
		if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
			myCustomProgressDialog.dismiss();
			myCustomProgressDialog = null;
		}
		myCustomProgressDialog = new AlertDialog.Builder(getActivity()).create();
		myCustomProgressDialog.setCanceledOnTouchOutside(false);
		// show() precedes setContentView so that the custom layout replaces the alert's default
		// content.
		myCustomProgressDialog.show();
		myCustomProgressDialog.setContentView(R.layout.view_progressdialog);
	}

	public void showProgressDialog(String msg) {
		if (myCustomProgressDialog != null && myCustomProgressDialog.isShowing()) {
			myCustomProgressDialog.dismiss();
			myCustomProgressDialog = null;
		}
		myCustomProgressDialog = new AlertDialog.Builder(getActivity()).create();
		myCustomProgressDialog.setCanceledOnTouchOutside(false);
		myCustomProgressDialog.show();
		View view = View.inflate(getActivity(), R.layout.view_progressdialog, null);
		TextView tv_progress_name = (TextView) view
				.findViewById(R.id.tv_progress_name);
		tv_progress_name.setText(msg);
		myCustomProgressDialog.setContentView(view);
	}

	public void dismissDialog() {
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
}
