/*
 * Handles the WeChat H5 payment flow and then confirms the result by querying the server. pay
 * stores the listener, the order id and the coin-charge flag on the singleton. The callback
 * overload then hands the order's webUrl to the pay flow, while the other overload only validates
 * three URLs. Afterwards, onPayBack triggers checkOrder, which queries the coin or the game order
 * API using the current user's uid and the stored order id. apiListener turns the answer into a
 * success or failure on the stored listener. Because this state lives on the singleton, a new pay
 * call replaces the order id and listener for any check still pending.
 */
package com.game.sdk.service.pay.weixin.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.CoinPayApi;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.ui.activities.fragments.CommonPayFragment;
import com.game.sdk.ui.activities.fragments.PayWebviewFragment;

import org.json.JSONObject;

public class WXH5PayPlugin {

	private static WXH5PayPlugin instance;

	private IPlatformPayListener listener;
	private String currOrderID;
	private boolean payForCoin = false;

	/**
	 * One shared handler serves both query APIs and always reports to whatever listener is stored
	 * at the time the answer arrives.
	 */
	private IApiListener<UOrderQueryResult> apiListener = new IApiListener<UOrderQueryResult>() {
		@Override
		public void onSuccess(UOrderQueryResult result) {
			// status 3: order paid
			if (result.getStatus() == 3) {
				onPaySuccess();
			} else {
				onPayFailed("order check result: not success");
			}
		}

		@Override
		public void onFailed(int errorCode, String msg) {
			onPayFailed("order check failed");
		}
	};

	public static WXH5PayPlugin getInstance() {
		if (instance == null) {
			instance = new WXH5PayPlugin();
		}
		return instance;
	}

	/**
	 * listener stays null until the first pay call, so a check made before that reports nothing.
	 */
	private void onPaySuccess() {
		if (listener != null) {
			listener.onPaySuccess();
		}
	}

	private void onPayFailed(String msg) {
		if (listener != null) {
			listener.onPayFailed(msg);
		}
	}

	public void onPayBack() {
		checkOrder();
	}

	public void pay(Activity context, boolean isCoinCharge, String orderID, String orderData, IPlatformPayListener listener,
			CommonPayFragment.IPayFlowCallback payFlowCallback) {
		try {
			this.listener = listener;
			currOrderID = orderID;
			payForCoin = isCoinCharge;
			JSONObject jsonObject = new JSONObject(orderData);
			// A missing webUrl becomes an empty string and is passed on without a check.
			String webUrl = jsonObject.optString("webUrl", "");
			payFlowCallback.onPayWebView(webUrl, "", PayWebviewFragment.PAY_TYPE_WEIXIN);
		} catch (Exception e) {
			listener.onPayFailed("wx h5 pay failed with exception:" + e.getMessage());
			Log.e("XSDK", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * This overload stores the order state and fails when webUrl, referUrl or redirectUrl is
	 * empty; when all three are present it returns without any callback.
	 */
	public void pay(Activity context, boolean isCoinCharge, String orderID, String orderData, IPlatformPayListener listener) {
		try {
			this.listener = listener;
			currOrderID = orderID;
			payForCoin = isCoinCharge;
			JSONObject jsonObject = new JSONObject(orderData);
			String webUrl = jsonObject.optString("webUrl", "");
			String referUrl = jsonObject.optString("referUrl", "");
			String redirectUrl = jsonObject.optString("redirectUrl", "");
			if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(referUrl) || TextUtils.isEmpty(redirectUrl)) {
				Log.e("XSDK", "wx h5 pay failed. url/redirectUrl/referUrl can not be null");
				listener.onPayFailed("wx h5 pay failed. url/redirectUrl/referUrl can not be null");
				return;
			}
		} catch (Exception e) {
			listener.onPayFailed("wx h5 pay failed with exception:" + e.getMessage());
			Log.e("XSDK", e.getMessage());
			e.printStackTrace();
		}
	}

	public void checkOrder() {
		UUser currUser = LoginManager.getInstance().getCurrLoginUser();
		if (currUser == null) {
			Log.e("XSDK", "checkOrder failed. user is not exists. not login ? ");
			onPayFailed("user not login");
			return;
		}
		// The order id is empty before any pay call, or when the caller passed an empty orderID.
		if (TextUtils.isEmpty(currOrderID)) {
			onPayFailed("current order id is not exists");
			return;
		}
		// The stored coin-charge flag picks the query endpoint, so it must match the kind of order
		// that pay stored.
		if (payForCoin) {
			Log.d("XSDK", "wx h5 pay begin check order for coin charge...");
			CoinPayApi.queryOrder(currUser.getUid(), currOrderID, apiListener);
		} else {
			Log.d("XSDK", "wx h5 pay begin check order for game charge...");
			PayApi.queryOrder(currUser.getUid(), currOrderID, apiListener);
		}
	}

}
