package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.GlobalTimer;
import com.game.sdk.common.utils.GlobalTimer.TDelayTask;
import com.game.sdk.common.utils.GlobalTimer.TTimerListener;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class SMSCodeFragment extends BaseFragment {

	/**
	 * Names this countdown in the shared GlobalTimer. onResume looks it up and appendTimeDelay
	 * schedules it.
	 */
	private final String UNIQUE_KEY = "phone_login";
	private TextView txtPhone, btnSend;
	private Button btnContinue;
	private String phoneNum;
	private ISMSCodeFlowCallback flowCallback;
	private ExtendEditText txtSmsCode;

	/**
	 * Stores the number. If the view already exists and the number is non-empty, it also rewrites
	 * the tip; an empty number leaves the old text.
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
		if (txtPhone != null) {
			if (!TextUtils.isEmpty(phoneNum)) {
				txtPhone.setText(String.format(ResourceUtils.getString(activity,
						"R.string.ug_send_sms_tip"), GUtils
						.markPhone(this.phoneNum)));
			}
		}
	}

	public void setFlowCallback(ISMSCodeFlowCallback flowCallback) {
		this.flowCallback = flowCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		View view = inflater.inflate(ResourceUtils.getResourceID(activity,
				"R.layout.ug_sms_code_view"), group, false);
		txtSmsCode = ResourceUtils.getViewByParent(view,
				"R.id.ug_sms_code");
		txtPhone = ResourceUtils.getViewByParent(view,
				"R.id.ug_sms_phone_txt");
		// Covers a setPhoneNum call that came before the view existed.
		if (txtPhone != null) {
			if (!TextUtils.isEmpty(phoneNum)) {
				txtPhone.setText(String.format(ResourceUtils.getString(activity,
						"R.string.ug_send_sms_tip"), GUtils
						.markPhone(phoneNum)));
			}
		}

		LinearLayout btnBack = ResourceUtils.getViewByParent(
				view, "R.id.ug_btn_back");
		btnBack.setClickable(true);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flowCallback != null) {
					flowCallback.onSMSCodeBack();
				}
			}
		});

		btnSend = ResourceUtils.getViewByParent(view,
				"R.id.ug_sms_phone_resend");
		btnSend.setClickable(true);
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen has no phone input, so sending needs a number set by the host first.
				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(
							activity,
							ResourceUtils.getString(activity,
									"R.string.ug_input_phone_tip"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				doSendSMSCode(phoneNum);
			}
		});

		btnContinue = ResourceUtils.getViewByParent(view,
				"R.id.ug_sms_ok");
		btnContinue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only checks that the code is not empty. The raw text goes to the host, which
				// does any verification.
				if (UGActivityHelper.checkEmpty(activity, txtSmsCode,
						"R.string.ug_input_phone_code")) {
					return;
				}
				if (flowCallback != null) {
					flowCallback.onSMSCodeContinue(phoneNum, txtSmsCode
							.getText().toString());
				}
			}
		});
		return view;
	}

	/**
	 * Disables resend and starts a countdown of totalSecs seconds. Each tick rewrites the label,
	 * and the end re-enables the button with the resend text. Both callbacks move to the UI thread
	 * and do nothing once activity is null.
	 */
	private void appendTimeDelay(int totalSecs) {
		if (btnSend != null) {
			btnSend.setEnabled(false);
		}
		GlobalTimer.getInstance().delayRun(UNIQUE_KEY, totalSecs,
				new TTimerListener() {

					@Override
					public void onTimeOver() {
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (btnSend != null) {
										btnSend.setEnabled(true);
										btnSend.setText(ResourceUtils
												.getString(activity,
														"R.string.ug_resend_sms"));
									}
								}
							});
						}
					}

					@Override
					public void onLeftTimeChanged(final TDelayTask task) {
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (btnSend != null) {
										btnSend.setText(String.format(
												ResourceUtils.getString(activity,
														"R.string.ug_send_sms_time"),
												task.getLeftSecs()));
									}
								}
							});
						}
					}
				});
	}

	@Override
	public void onResume() {
		// A pending task means an earlier countdown is still running. The label is set to the
		// remaining seconds straight away, so it never shows stale text before the first tick. The
		// countdown is then scheduled again for that many seconds, so 42 seconds left means a new
		// 42-second countdown.
		TDelayTask task = GlobalTimer.getInstance().getTask(UNIQUE_KEY);
		if (task != null) {
			btnSend.setEnabled(false);
			btnSend.setText(String.format(
					ResourceUtils.getString(activity,
							"R.string.ug_send_sms_time"), task.getLeftSecs()));
			appendTimeDelay(task.getLeftSecs());
		}
		super.onResume();
	}

	private void doSendSMSCode(String phone) {
		showLoading();
		// send sms
		UserApi.sendSMSCode(0, phone, new IApiListener() {

			@Override
			public void onSuccess(Object data) {
				Log.d("XSDK", "sdk sms code send success");
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						// The 60-second countdown starts only after the server confirms the send.
						// After a failure the button stays enabled, so the user can retry at once.
						appendTimeDelay(60);
						ResourceUtils.showTip(activity, "R.string.ug_code_sent");
					}
				});

			}

			@Override
			public void onFailed(final int code, final String msg) {
				Log.e("XSDK", "sms code send failed. code:" + code + "; msg:"
						+ msg);

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						// The server's failure message is shown as is, and the phone tip and any
						// typed code stay in place.
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}

	public interface ISMSCodeFlowCallback {

		public void onSMSCodeBack();

		public void onSMSCodeContinue(String phone, String code);

	}
}
