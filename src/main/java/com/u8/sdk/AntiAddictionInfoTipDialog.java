/*
 * Shows a tip dialog with a single confirm button; the back key cannot close it. Clicking confirm
 * closes the dialog and then calls the listener passed to the constructor. The dialog, activity
 * and listener are static, so a new instance replaces them for every existing instance. Only the
 * button reference belongs to each instance.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * 游戏修为信息tip dialog
 *
 */
public class AntiAddictionInfoTipDialog implements View.OnClickListener {
	
	private static Dialog mDialog;
	private static Activity mActivity;
	private static OnAntiAddictionClickListener mOnListener;
	private Button mButton;
	
	public AntiAddictionInfoTipDialog(Activity activity, OnAntiAddictionClickListener onlistener) {
		mActivity = activity;
		mOnListener = onlistener;
		
		// 初始化对话框
		mDialog = new Dialog(mActivity, AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_fullscreen"));
		mDialog.getWindow().getAttributes().windowAnimations = AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_anim");
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(AntiAddictionSDK.getIdByName(mActivity, "layout", "dialog_higame_antiaddiction_info_tip"));
		// Not cancelable, so the back key does not close it. Only the confirm button or cancel
		// closes it.
		mDialog.setCancelable(false);
	
		mButton = mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "confirm_btn"));
		mButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The listener runs after cancel, so any dialog it opens appears with this one already
		// closing.
		if (v.getId() == AntiAddictionSDK.getIdByName(mActivity, "id", "confirm_btn")) {
			mDialog.cancel();
			
			// A null listener is allowed; the click then just closes the dialog.
			if (mOnListener != null) {
				mOnListener.onClick();
			}
		}
	}

	public void show() {
		mDialog.show();
	}
	
	public void cancel() {
		mDialog.cancel();
	}
}
