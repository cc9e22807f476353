/*
 * Shows a dialog with the given tip text and a quit button; the back key cannot close it. Tapping
 * quit calls onQuitGame on the listener, but the dialog does not close itself; it stays open until
 * cancel is called. The dialog, activity and listener are static and are replaced by each new
 * instance.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 游戏退出dialog
 *
 */
public class AntiAddictionQuitGameDialog implements View.OnClickListener {

	private static Dialog mDialog;
	private static Activity mActivity;
	private static OnAntiAddictionQuitGameListener mQuitGameListener;
	
	public AntiAddictionQuitGameDialog(Activity activity, String tipContent, OnAntiAddictionQuitGameListener quitGameListener) {
		mActivity = activity;
		mQuitGameListener = quitGameListener;
		
		// 初始化对话框 
		
		mDialog = new Dialog(mActivity, AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_fullscreen"));

		mDialog.getWindow().getAttributes().windowAnimations = AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_anim");
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(AntiAddictionSDK.getIdByName(mActivity, "layout", "dialog_higame_antiaddiction_quit_game"));
		mDialog.setCancelable(false);
		mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "quit_game_btn")).setOnClickListener(this);

		((TextView)(mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "tip_content")))).setText(tipContent);
	}
	
	/**
	 * This is the only path in this class that closes the dialog.
	 */
	public void cancel() {
		mDialog.cancel();
	}
	
	public void show() {
		mDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// With a null listener, tapping quit does nothing and the dialog stays up.
		if (v.getId() == AntiAddictionSDK.getIdByName(mActivity, "id", "quit_game_btn") && mQuitGameListener != null) {
			mQuitGameListener.onQuitGame(); 
		}
	}
}
