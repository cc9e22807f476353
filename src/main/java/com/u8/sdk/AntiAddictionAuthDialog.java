package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 实名认证dialog
 *
 */
public class AntiAddictionAuthDialog implements View.OnClickListener {
	
	/**
	 * These fields are static. Each new instance replaces the dialog, activity and listener, so
	 * show or cancel on an older object acts on the newest dialog.
	 */
	private static Dialog mDialog;
	private static Activity mActivity;
	private static OnAntiAddictionClickListener mOnGoAuthListener;
	
	public AntiAddictionAuthDialog(Activity activity, OnAntiAddictionClickListener onGoAuthListener) {
		mActivity = activity;
		mOnGoAuthListener = onGoAuthListener;
		
		// 初始化对话框
		mDialog = new Dialog(mActivity, AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_fullscreen"));
		mDialog.getWindow().getAttributes().windowAnimations = AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_anim");
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(AntiAddictionSDK.getIdByName(mActivity, "layout", "dialog_higame_antiaddiction_auth"));
		// Not cancelable, so the back key does not dismiss it. Only cancel closes it.
		mDialog.setCancelable(false);
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
	
		mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "go_auth_btn")).setOnClickListener(this);
	}
	
	public void show() {
		mDialog.show();
	}
	
	public void cancel() {
		mDialog.cancel();
	}

	@Override
	public void onClick(View v) {
		// IDs are resolved by name at runtime. A click does not close the dialog; that is left to
		// the listener.
		if (v.getId() == AntiAddictionSDK.getIdByName(mActivity, "id", "go_auth_btn") && mOnGoAuthListener != null) {
			mOnGoAuthListener.onClick();
		}
	}
}
