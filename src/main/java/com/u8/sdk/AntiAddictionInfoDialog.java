/*
 * Shows a dialog that cannot be closed with the back key, listing the player's age, the remaining
 * online time as a ticking hh:mm:ss countdown, and the remaining recharge amount. show fills the
 * views and starts a Timer. Each second the Timer posts message 1 to timeHandler, which decrements
 * mLeftTime and rewrites the countdown. The confirm button closes the dialog and cancels the
 * Timer. mDialog and mActivity are static, so each new instance replaces them for older ones,
 * while the Timer and countdown belong to each instance.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u8.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏修为信息dialog
 *
 */
public class AntiAddictionInfoDialog implements View.OnClickListener {
	
	private static Dialog mDialog;
	private static Activity mActivity;
	private Timer mTimer; 
	/**
	 * The time is counted in seconds, as the divisions by 3600 and 60 show.
	 */
	private long mLeftTime;
	private TextView mLeftText;
	
	
	public AntiAddictionInfoDialog(Activity activity) {
		mActivity = activity;
		
		// 初始化对话框
		mDialog = new Dialog(mActivity, AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_fullscreen"));
		mDialog.getWindow().getAttributes().windowAnimations = AntiAddictionSDK.getIdByName(mActivity, "style", "higame_dialog_anim");
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(AntiAddictionSDK.getIdByName(mActivity, "layout", "dialog_higame_antiaddiction_info"));
		mDialog.setCancelable(false);

		mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "confirm_btn")).setOnClickListener(this);
	}
	
	private void startRun() {
		// A timer from an earlier show would count down the same time as well.
		stopTimer();
		mTimer = new Timer();
		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				timeHandler.sendMessage(message);
			}
		};
		// A zero delay makes the first tick immediate, so the display starts at leftTime minus
		// one. Example: 3661 first shows 01:01:00.
		mTimer.schedule(task, 0, 1000);
	}
	
	
	/**
	 * This Handler binds to the looper of the thread that builds the instance. The Timer thread
	 * only posts messages, and the text updates run on that looper's thread.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				
				mLeftTime--;
				// Once the count passes zero, the text stays at 00:00:00 while the Timer keeps
				// ticking until it is cancelled.
				if (mLeftTime >= 0) {
					int hour = (int) (mLeftTime / 3600);
					int minute = (int) (mLeftTime % 3600 / 60);
					int second = (int) (mLeftTime % 3600 % 60);
					String text = String.format("%02d:%02d:%02d", hour, minute, second);
					mLeftText.setText(text);
				} else {
					mLeftText.setText(String.format("%02d:%02d:%02d", 0, 0, 0));
				}
			}
				break;
			default:
				break;
			}
		}
	};

	
	public void show(int age, long leftTime, long leftRechargeCount) {
		mLeftTime = leftTime;
		
		TextView ageText = mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "age"));
		mLeftText = mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "left_online_time"));
		TextView leftRecharge = mDialog.findViewById(AntiAddictionSDK.getIdByName(mActivity, "id", "left_recharge"));
	
		ageText.setText(String.format("%d",age));
		// The count is in hundredths, so 1050 becomes 10.5. It is formatted as a float into the
		// "left_recharge_count" string resource.
		float leftRechargeF = (float)leftRechargeCount / 100;
		LogUtil.i("leftRechargeF:"+leftRechargeF);
		leftRecharge.setText(String.format(mActivity.getResources().getString(AntiAddictionSDK.getIdByName(mActivity, "string", "left_recharge_count")),leftRechargeF));
		
		// Each call replaces the running Timer with a new one, which onClick or stopTimer cancels.
		startRun();
		
		mDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == AntiAddictionSDK.getIdByName(mActivity, "id", "confirm_btn")) {
			mDialog.cancel();
			
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		}
	}

	/**
	 * This stops only the countdown and leaves the dialog open; cancel below closes the dialog but
	 * leaves the Timer running.
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void cancel() {
		mDialog.cancel();
	}
}
