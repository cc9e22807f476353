package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.AgeUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.base.BaseFragment;
import com.game.sdk.ui.utils.UGActivityHelper;
import com.game.sdk.ui.widgets.ExtendEditText;

public class RealNameFragment extends BaseFragment {

	private IRealNameFlowCallback flowCallback;
	private View view;
	private ExtendEditText txtName, txtIDCard;

	public void setFlowCallback(IRealNameFlowCallback flowCallback) {
		this.flowCallback = flowCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		view = inflater.inflate(ResourceUtils.getResourceID(activity,
				"R.layout.ug_real_name_view"), group, false);

		txtName = ResourceUtils.getViewByParent(view,
				"R.id.ug_real_name");
		txtIDCard = ResourceUtils.getViewByParent(view,
				"R.id.ug_real_name_card");
		Button btnVerify = ResourceUtils.getViewByParent(view,
				"R.id.ug_real_name_ok");
		btnVerify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is checked before the ID card. A true result from checkEmpty means the
				// field is empty, and the click is abandoned without a request.
				if (UGActivityHelper.checkEmpty(activity, txtName,
						"R.string.ug_real_name_empty")) {
					return;
				}
				if (UGActivityHelper.checkEmpty(activity, txtIDCard,
						"R.string.ug_id_card_empty")) {
					return;
				}
				// The card number comes first and the name second, matching doVerify's parameters.
				doVerify(txtIDCard.getText().toString(), txtName.getText()
						.toString());

			}
		});
		return view;
	}

	/**
	 * Uses the uid of LoginManager's current user, so someone must already be logged in when this
	 * screen verifies.
	 */
	private void doVerify(final String cardNum, final String name) {

		showLoading();
		UserApi.verifyIDCard(LoginManager.getInstance().getCurrLoginUser()
				.getUid(), cardNum, name, new IApiListener<Boolean>() {

			@Override
			public void onSuccess(Boolean status) {
				Log.d("XSDK", "sdk verify id card success");
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						ResourceUtils.showTip(activity,
								"R.string.ug_verify_id_card_suc");
						UUser user = LoginManager.getInstance().getCurrLoginUser();
						// Clears the real-name requirement on the in-memory user and sets its age
						// from the card number through AgeUtils.
						user.setNeedRealName(false);
						user.setAge(AgeUtils.getAgeByIDNumber(cardNum));
						if (flowCallback != null) {
							// The server's Boolean result is passed as limitState.
							flowCallback.onRealNameCheckSuccess(status);
						}

					}
				});
			}

			@Override
			public void onFailed(final int code, final String msg) {
				Log.e("XSDK", "sdk verify id card failed. code:" + code + ";msg:"
						+ msg);

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						// The server's message is shown as is. The fields keep what was typed, so
						// the user can correct them and retry.
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});

			}
		});

	}

	public interface IRealNameFlowCallback {

		public void onRealNameCheckCancel();

		public void onRealNameCheckSuccess(boolean limitState);

	}
}
