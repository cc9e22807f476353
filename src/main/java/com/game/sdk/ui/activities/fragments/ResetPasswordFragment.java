package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class ResetPasswordFragment extends BaseFragment {

	private IResetPasswordFlowCallback flowCallback;
	/**
	 * Set by the host. It is read only when doReset runs.
	 */
	private String phoneNum;
	/**
	 * Toggle state, starting hidden. It is flipped before being applied, so the first tap shows
	 * the password.
	 */
	private boolean passwordVisible = false;

	public void setFlowCallback(IResetPasswordFlowCallback flowCallback) {
		this.flowCallback = flowCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		View view = inflater.inflate(ResourceUtils.getResourceID(activity,
				"R.layout.ug_find_pwd_reset_view"), group, false);

		final ExtendEditText txtCode = ResourceUtils
				.getViewByParent(view, "R.id.ug_sms_code");
		final ExtendEditText txtPassword = ResourceUtils
				.getViewByParent(view, "R.id.ug_new_password");
		Button btnReset = ResourceUtils.getViewByParent(view,
				"R.id.ug_reset_ok");
		LinearLayout btnBack = ResourceUtils.getViewByParent(
				view, "R.id.ug_btn_back");
		btnBack.setClickable(true);

		LinearLayout btnPasswordSwitch = ResourceUtils
				.getViewByParent(view, "R.id.ug_password_switch");
		btnPasswordSwitch.setClickable(true);

		final ImageView passwordEye = ResourceUtils
				.getViewByParent(view, "R.id.ug_password_switch_img");
		btnPasswordSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the state, applies it to the field, then swaps the eye icon to match:
				// ug_password_show while visible, ug_password_hidden while hidden.
				passwordVisible = !passwordVisible;
				UGActivityHelper.switchPasswordVisibility(txtPassword,
						passwordVisible);
				if (passwordVisible) {
					passwordEye.setImageResource(ResourceUtils.getResourceID(v
							.getContext(), "R.drawable.ug_password_show"));
				} else {
					passwordEye.setImageResource(ResourceUtils.getResourceID(v
							.getContext(), "R.drawable.ug_password_hidden"));
				}
			}
		});

		btnReset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UGActivityHelper.checkEmpty(activity, txtCode,
						"R.string.ug_code_empty")) {
					return;
				}
				if (UGActivityHelper.checkEmpty(activity, txtPassword,
						"R.string.ug_password_empty")) {
					return;
				}
				// The length must be 6 to 20 characters inclusive: 5 is rejected, 6 and 20 pass,
				// 21 is rejected. Empty input was already caught above with its own message.
				if (txtPassword.getText().toString().length() < 6
						|| txtPassword.getText().toString().length() > 20) {
					Toast.makeText(
							activity,
							ResourceUtils.getString(activity,
									"R.string.ug_password_length_error"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				doReset(txtCode.getText().toString(), txtPassword.getText()
						.toString());

			}
		});
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flowCallback != null) {
					flowCallback.onResetPasswordBack();
				}

			}
		});
		return view;
	}

	private void doReset(String code, String newPassword) {

		showLoading();
		// The response data is not used; only success or failure matters.
		UserApi.resetPassword(phoneNum, code, newPassword, new IApiListener() {

			@Override
			public void onSuccess(Object data) {
				Log.d("XSDK", "sdk reset password success");
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						ResourceUtils.showTip(activity,
								"R.string.ug_reset_password_suc");
						if (flowCallback != null) {
							// The success tip is shown before the host is told, so it appears even
							// if the host leaves this screen.
							flowCallback.onResetPasswordSuccess();
						}

					}
				});
			}

			@Override
			public void onFailed(final int code, final String msg) {
				Log.e("XSDK", "sdk reset password failed. code:" + code + ";msg:"
						+ msg);

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});

			}
		});
	}

	/**
	 * Because the number is read at reset time, it can be set before or after the view is created.
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public interface IResetPasswordFlowCallback {

		public void onResetPasswordBack();

		public void onResetPasswordSuccess();

	}
}
