/*
 * Routes a WeChat payment either to the H5 web flow or to the in-app SDK flow, once it has checked
 * the order data, the listener and that the WeChat app is installed. Both pay overloads run the
 * same checks, and a payType of 6 selects the H5 plugin while any other value selects the app
 * plugin. A missing app is reported through listener.onPayFailed. An empty orderData or a null
 * listener only logs and returns, with no callback at all. Exceptions thrown by either plugin
 * during dispatch are caught and turned into a failure callback.
 */
package com.game.sdk.service.pay.weixin;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ApkCheckUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.weixin.app.WXAppPayPlugin;
import com.game.sdk.service.pay.weixin.h5.WXH5PayPlugin;
import com.game.sdk.ui.activities.fragments.CommonPayFragment;

public class WXPayPlugin {

	private static WXPayPlugin instance;

	/**
	 * The instance is created on the first call and the same object is returned afterwards.
	 */
	public static WXPayPlugin getInstance() {
		if (instance == null) {
			instance = new WXPayPlugin();
		}
		return instance;
	}

	public void pay(final Activity context, int payType, boolean isCoinCharge, String orderID, String orderData, IPlatformPayListener listener,
			CommonPayFragment.IPayFlowCallback payFlowCallback) {
		Log.d("XSDK", "weixin pay enter. order data:" + orderData);
		// This path fires no callback, so a caller that passes a null listener never hears a
		// result.
		if (TextUtils.isEmpty(orderData) || listener == null) {
			Log.e("XSDK", "weixin pay failed. orderData and listener can not be null");
			return;
		}
		if (!ApkCheckUtils.isWeixinInstalled(context)) {
			Log.e("XSDK", "weixin not installed.");
			ResourceUtils.showTip(context, "R.string.ug_weixin_not_installed");
			listener.onPayFailed("weixin not installed");
			return;
		}
		try {
			// With this overload the H5 branch also passes payFlowCallback, which the H5 plugin
			// uses to open the pay page URL.
			if (payType == 6) {
				Log.d("XSDK", "weixin use h5 pay.");
				WXH5PayPlugin.getInstance().pay(context, isCoinCharge, orderID, orderData, listener, payFlowCallback);
			} else {
				Log.d("XSDK", "weixin use app pay.");
				WXAppPayPlugin.getInstance().pay(context, orderID, orderData, listener);
			}
		} catch (Exception e) {
			listener.onPayFailed("weixin pay failed with exception:" + e.getMessage());
			Log.e("XSDK", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same checks and routing as the overload above, except that the H5 branch gets no flow
	 * callback and therefore only validates the order's URLs.
	 */
	public void pay(final Activity context, int payType, boolean isCoinCharge, String orderID, String orderData, IPlatformPayListener listener) {
		Log.d("XSDK", "weixin pay enter. order data:" + orderData);
		if (TextUtils.isEmpty(orderData) || listener == null) {
			Log.e("XSDK", "weixin pay failed. orderData and listener can not be null");
			return;
		}
		if (!ApkCheckUtils.isWeixinInstalled(context)) {
			Log.e("XSDK", "weixin not installed.");
			ResourceUtils.showTip(context, "R.string.ug_weixin_not_installed");
			listener.onPayFailed("weixin not installed");
			return;
		}
		try {
			if (payType == 6) {
				Log.d("XSDK", "weixin use h5 pay.");
				WXH5PayPlugin.getInstance().pay(context, isCoinCharge, orderID, orderData, listener);
			} else {
				Log.d("XSDK", "weixin use app pay.");
				WXAppPayPlugin.getInstance().pay(context, orderID, orderData, listener);
			}
		} catch (Exception e) {
			listener.onPayFailed("weixin pay failed with exception:" + e.getMessage());
			Log.e("XSDK", e.getMessage());
			e.printStackTrace();
		}

	}

}
