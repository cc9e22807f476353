/*
 * A full-screen tip dialog showing text with a confirm button that closes it; its style, layout
 * and view IDs are resolved through AntiAddictionSDK.getIdByName. mActivity and mDialog are
 * static, so they hold whatever the most recent constructor set, while the button and text view
 * are kept per instance. The back key cannot dismiss it; only the button or cancel can.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class AntiAddictionTipDialog implements View.OnClickListener{
	
	private static Activity mActivity;
    private static Dialog mDialog;
    
    private Button mButton;
    private TextView mTextview;

    public AntiAddictionTipDialog(Activity activity) { 
    	mActivity = activity;

    	mDialog = new Dialog(mActivity, AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_fullscreen"));
    	mDialog.getWindow().getAttributes().windowAnimations = AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_anim"); // 设置窗口动画
    	mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	// Android requires window features to be requested before setContentView.
    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
    	mDialog.setContentView(AntiAddictionSDK.getIdByName(mActivity, "layout", "dialog_higame_antiaddiction_tip")); // 设置弹出框视图
    	mDialog.setCancelable(false);
        
    	mButton = mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "confirm_btn"));
    	mTextview = mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "tip_content"));
        
        mButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// The ID is resolved again by name on each click rather than stored.
		if (v.getId() == AntiAddictionSDK.getIdByName(mActivity, "id", "confirm_btn")) {
			mDialog.cancel();
		} 
	}

    /**
     * The button label set here stays on the button for later single-argument show calls.
     */
    public void show(String tips, String buttonText) {
        mTextview.setText(tips);
        mButton.setText(buttonText);
    	mDialog.show();
    }
    
    public void show(String tips) {
        mTextview.setText(tips);
    	mDialog.show();
    }
    
    public void cancel() {
    	mDialog.cancel();
    }
}
