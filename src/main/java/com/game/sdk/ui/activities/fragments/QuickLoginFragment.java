/*
 * Shows the most recently used saved account, with an icon, a name and its last-login time, and
 * lets the user sign in with that account's stored uid and token. The user can also pick another
 * saved account from a dialog, or leave for the full login flow. The field lastAccount is the
 * state everything shares: updateAccount sets it, doAutoLogin reads it, and the dialog's removal
 * handler replaces it. Every outcome goes to the host through IQuickLoginFlowCallback, and network
 * results are moved to the UI thread before any view or callback is touched.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.store.AccountStore;
import com.game.sdk.store.AccountStore.UserAccountItem;
import com.game.sdk.ui.activities.dialog.UserListDialog;
import com.game.sdk.ui.activities.dialog.UserListDialog.UserAccountChangedListener;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.TimeUtils;
import com.game.sdk.utils.DeviceUtils;

public class QuickLoginFragment extends BaseFragment {

	/**
	 * Receives every navigation outcome. Each use is null-checked, so if no callback is set,
	 * clicks that would navigate do nothing.
	 */
	private IQuickLoginFlowCallback flowCallback;
	private UserListDialog userListDialog;
	private TextView txtCurrSelected, txtLoginedTime;
	/**
	 * The account currently shown and used for login. It is null when the store has no saved
	 * account.
	 */
	private UserAccountItem lastAccount;
	private ImageView imgQuickLogin;
	private Button btnLogin;

	public void setFlowCallback(IQuickLoginFlowCallback flowCallback) {
		this.flowCallback = flowCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		View view = inflater.inflate(ResourceUtils.getResourceID(activity,
				"R.layout.ug_quick_login_view"), group, false);
		txtCurrSelected = ResourceUtils.getViewByParent(view,
				"R.id.ug_selected_account");
		txtLoginedTime = ResourceUtils.getViewByParent(view,
				"R.id.ug_last_time");
		imgQuickLogin = ResourceUtils.getViewByParent(view,
				"R.id.ug_quick_login_img");
		LinearLayout btnArea = ResourceUtils.getViewByParent(
				view, "R.id.btn_curr_account");
		btnArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog reference is kept so that the removal handler below can close the
				// dialog once no saved account is left.
				userListDialog = UserListDialog.show(activity,
						new UserAccountChangedListener() {

							@Override
							public void onAccountChanged(UserAccountItem account) {
								updateAccount(account);
							}

							@Override
							public void onAccountRemoved(UserAccountItem account) {
								// Only removing the displayed account matters here. In that case
								// the fragment falls back to whatever account the store now
								// reports as the last one.
								if (account.getUid().equals(
										lastAccount.getUid())) {
									lastAccount = AccountStore.getInstance()
											.getLastAccount();
									// No saved accounts remain, so the dialog is closed and the
									// host opens login with useNewAccount false.
									if (lastAccount == null) {
										if (userListDialog != null) {
											userListDialog.closeSelf();
										}
										if (flowCallback != null) {
											flowCallback
													.onQuickLoginGotoLogin(false);
										}
									} else {
										// The store's current last account goes through
										// updateAccount, which assigns lastAccount again and
										// redraws the views.
										updateAccount(AccountStore
												.getInstance()
												.getLastAccount());
									}
								}

							}
						});

			}
		});
		TextView otherLogin = ResourceUtils.getViewByParent(view,
				"R.id.ug_other_login");
		otherLogin.setClickable(true);
		otherLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flowCallback != null) {
					// Passes useNewAccount true, unlike the false sent when the saved accounts run
					// out.
					flowCallback.onQuickLoginGotoLogin(true);
				}
			}
		});
		btnLogin = ResourceUtils.getViewByParent(view,
				"R.id.ug_login_ok");
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doAutoLogin();
			}
		});
		// Fills the view from the store. If there is no account, the texts are cleared and a tap
		// on login only logs an error.
		updateAccount(AccountStore.getInstance().getLastAccount());
		return view;
	}

	/**
	 * Stores the account as lastAccount and redraws. Phone accounts get the phone icon and a name
	 * passed through GUtils.markPhone; other accounts get the user icon and the raw name. A null
	 * account clears both texts but leaves the image as it was.
	 */
	private void updateAccount(UserAccountItem account) {
		lastAccount = account;
		if (lastAccount != null) {
			if (lastAccount.isPhone()) {
				imgQuickLogin.setImageResource(ResourceUtils.getResourceID(
						activity, "R.drawable.ug_common_iphone"));
				txtCurrSelected.setText(GUtils.markPhone(lastAccount.getName()));
			} else {
				imgQuickLogin.setImageResource(ResourceUtils.getResourceID(
						activity, "R.drawable.ug_login_user"));
				txtCurrSelected.setText(lastAccount.getName());
			}

			// TimeUtils turns the stored last-login time into text, which fills the
			// ug_last_login_time format string.
			txtLoginedTime.setText(String.format(ResourceUtils.getString(
					activity, "R.string.ug_last_login_time"),
					TimeUtils.formatLastTime(activity,
							lastAccount.getLastLoginTime())));
		} else {
			txtCurrSelected.setText("");
			txtLoginedTime.setText("");
		}
	}

	/**
	 * Logs in again with the current account's uid, token and this device's ID. A null account
	 * returns before showLoading, so no spinner is left showing.
	 */
	private void doAutoLogin() {
		if (lastAccount == null) {
			Log.e("XSDK", "the lastAccount is null. can not login");
			return;
		}
		showLoading();

		UserApi.autoLogin(lastAccount.getUid(), lastAccount.getToken(),
				DeviceUtils.getDeviceID(activity),
				new IApiListener<UUser>() {

					@Override
					public void onSuccess(final UUser data) {
						// The listener may run off the UI thread, so the loading view and the
						// callback are handled inside runOnUIThread.
						ResourceUtils.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								hideLoading();
								// The returned user takes the saved account's name as its login
								// name. lastAccount is read when the runnable runs, not when the
								// request was sent.
								data.setLoginName(lastAccount.getName());
								if (flowCallback != null) {
									flowCallback.onQuickLoginSuccess(data);
								}
							}
						});
					}

					@Override
					public void onFailed(final int code, final String msg) {
						Log.d("XSDK", "auto login code send failed. code:"
								+ code + "; msg:" + msg);

						ResourceUtils.runOnUIThread(new Runnable() {

							@Override
							public void run() {
								hideLoading();
								ResourceUtils.showTip(activity,
										"R.string.ug_auto_login_failed");
								// Only the token-invalid and general-failure codes send the user
								// to login with this account filled in. Any other code just shows
								// the failure tip and stays on this screen.
								if (code == ApiRequest.R_CODE_TOKEN_INVALID || code == ApiRequest.R_CODE_FAIL) {
									if (flowCallback != null) {
										flowCallback
												.onQuickLoginGotoLoginWithFillAccount(lastAccount);
									}

								}
							}
						});
					}
				});
	}

	public interface IQuickLoginFlowCallback {

		public void onQuickLoginGotoLogin(boolean useNewAccount);

		public void onQuickLoginGotoLoginWithFillAccount(UserAccountItem account);

		public void onQuickLoginSuccess(UUser user);

	}
}
