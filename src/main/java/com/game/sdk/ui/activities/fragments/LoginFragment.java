/*
 * Username-and-password login screen. The host sets a flow callback and may preset the username
 * and whether the ug_login_with_phone entry is hidden; both setters store the value and apply it
 * to the view only once the view exists. A login click checks the protocol checkbox, then both
 * fields. doLogin then calls UserApi.login with the device id and, on success, stamps the typed
 * name onto the returned user before passing it to the callback. The register, forget-password and
 * ug_login_with_phone views only forward to the callback.
 */
package com.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.ui.activities.dialog.ProtocolDialog;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;
import com.game.sdk.utils.DeviceUtils;

public class LoginFragment extends BaseFragment {

	private CheckBox checkProtocol;
	private ExtendEditText txtUserName;
	private ExtendEditText txtPassword;
	private LinearLayout btnLoginBack;

	private ILoginFlowCallback flowCallback;
	private boolean passwordVisible = false;
	private boolean hideBack = false;
	private String username;

	public LoginFragment() {

	}

	public void setFlowCallback(ILoginFlowCallback callback) {
		flowCallback = callback;
	}

	/**
	 * Can be called before the view exists: the flag is kept, and onCreateView applies it to
	 * btnLoginBack.
	 */
	public void setHideBack(boolean hide) {
		hideBack = hide;

		if (btnLoginBack != null) {
			btnLoginBack.setVisibility(hideBack ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * The value is stored for later when the field does not exist yet; onResume applies it, since
	 * onCreateView does not fill the field.
	 */
	public void setUsername(String username) {
		this.username = username;
		if (txtUserName != null) {
			txtUserName.setText(this.username);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		{
			int resourceID = ResourceUtils.getResourceID(activity,
					"R.layout.ug_login_view");
			View view = inflater.inflate(resourceID, container, false);

			txtUserName = ResourceUtils.getViewByParent(view,
					"R.id.ug_login_username");
			txtPassword = ResourceUtils.getViewByParent(view,
					"R.id.ug_login_password");

			checkProtocol = ResourceUtils.getViewByParent(view,
					"R.id.ug_protocol_check");

			TextView txtProtocol = ResourceUtils.getViewByParent(
					view, "R.id.ug_protocol_txt");
			// The span offsets assume R.string.ug_protocol_tip is at least 20 characters long, or
			// setSpan throws. Characters 10 to 18 become clickable and open ProtocolDialog, while
			// characters 9 to 19 are greyed.
			SpannableStringBuilder tipSpannableStringBuilder = new SpannableStringBuilder();
			tipSpannableStringBuilder.append(ResourceUtils.getString(activity,
					"R.string.ug_protocol_tip"));
			tipSpannableStringBuilder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					ProtocolDialog.showDialog(activity);
				}
			}, 10, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// setText keeps its own copy of the text, so the colour span added next appears only
			// through the second setText below. LinkMovementMethod is what routes taps to the
			// ClickableSpan.
			txtProtocol.setText(tipSpannableStringBuilder);
			tipSpannableStringBuilder.setSpan(new ForegroundColorSpan(
					Color.parseColor("#666666")), 9, 20,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
			txtProtocol.setText(tipSpannableStringBuilder);

			Button btnLogin = ResourceUtils.getViewByParent(view,
					"R.id.ug_login_ok");

			TextView txtRegister = ResourceUtils.getViewByParent(
					view, "R.id.ug_login_register");
			txtRegister.setClickable(true);

			btnLoginBack = ResourceUtils.getViewByParent(view,
					"R.id.ug_login_with_phone");
			// Applies a hideBack value that was set before the view existed.
			btnLoginBack.setVisibility(hideBack ? View.GONE : View.VISIBLE);

			TextView txtForgetPassword = ResourceUtils
					.getViewByParent(view, "R.id.ug_login_forget_password");
			txtForgetPassword.setClickable(true);

			LinearLayout layoutPasswordSwitch = ResourceUtils
					.getViewByParent(view, "R.id.ug_password_switch");
			layoutPasswordSwitch.setClickable(true);

			final ImageView passwordEye = ResourceUtils
					.getViewByParent(view, "R.id.ug_password_switch_img");

			layoutPasswordSwitch
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Each tap flips the flag and the eye image follows it: the first tap
							// makes the password visible and shows ug_password_show.
							passwordVisible = !passwordVisible;
							UGActivityHelper.switchPasswordVisibility(
									txtPassword, passwordVisible);
							if (passwordVisible) {
								passwordEye.setImageResource(ResourceUtils
										.getResourceID(
												view.getContext(),
												"R.drawable.ug_password_show"));
							} else {
								passwordEye.setImageResource(ResourceUtils
										.getResourceID(
												view.getContext(),
												"R.drawable.ug_password_hidden"));
							}
						}
					});

			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The checks run in order and stop at the first failure: an unchecked protocol
					// box shows ug_protocol_toast, then an empty username is caught, then an empty
					// password. Only when all three pass is doLogin called.
					if (checkProtocol.isChecked() == false) {
						Toast.makeText(
								activity,
								ResourceUtils.getString(activity,
										"R.string.ug_protocol_toast"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (UGActivityHelper.checkEmpty(activity, txtUserName,
							"R.string.ug_username_empty")) {
						return;
					}

					if (UGActivityHelper.checkEmpty(activity, txtPassword,
							"R.string.ug_password_empty")) {
						return;
					}

					doLogin(txtUserName.getText().toString(), txtPassword
							.getText().toString());
				}
			});

			txtRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (flowCallback != null) {
						flowCallback.onLoginGotoRegister();
					}
				}
			});

			btnLoginBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (flowCallback != null) {
						flowCallback.onLoginBackTo();
					}
				}
			});

			txtForgetPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (flowCallback != null) {
						flowCallback.onLoginGotoFindPassword();
					}
				}
			});

			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-applies a username given through setUsername, which may have arrived before
		// onCreateView created txtUserName; an empty or null username leaves the field as it is.
		if (!TextUtils.isEmpty(username)) {
			setUsername(username);
		}
	}

	/**
	 * The username is captured as final for the success path, while the password only goes into
	 * the request.
	 */
	private void doLogin(final String username, String password) {
		showLoading();
		UserApi.login(username, password, DeviceUtils.getDeviceID(activity),
				new IApiListener<UUser>() {

					@Override
					public void onSuccess(final UUser data) {
						Log.d("XSDK", "sdk login success");
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideLoading();

								// The returned user gets the name as typed before the success tip
								// and the callback, so the callback receives it already set.
								data.setLoginName(username);

								ResourceUtils.showTip(activity,
										"R.string.ug_login_suc");

								if (flowCallback != null) {
									flowCallback.onLoginSuccess(data);
								}
							}
						});
					}

					@Override
					public void onFailed(final int code, final String msg) {
						Log.e("XSDK", "sdk login failed. code:"
								+ code + ";msg:" + msg);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Failure shows the server's msg and leaves the screen and its
								// fields as they were for another try.
								hideLoading();
								Toast.makeText(activity, msg,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	/**
	 * Host navigation hooks; each one is called only when flowCallback is non-null.
	 */
	public interface ILoginFlowCallback {
		public void onLoginSuccess(UUser user);

		public void onLoginBackTo();

		public void onLoginGotoRegister();

		public void onLoginGotoFindPassword();
	}
}
