/*
 * Drives the native WeChat SDK payment. pay parses the order JSON into a PayReq, creates and
 * registers the shared IWXAPI if needed, and sends the request to WeChat. The activity and
 * listener of the latest pay call are kept on the singleton, so onResp reports to whoever started
 * the most recent payment. handleIntent relies on wxApi, which exists only after some pay call got
 * past parsing. WXPayEntryActivity calls handleIntent, and the SDK then reaches onResp, which maps
 * the result code to success, cancel or failure.
 */
package com.game.sdk.service.pay.weixin.app;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.common.log.Log;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXAppPayPlugin {

	private static WXAppPayPlugin instance;

	private IWXAPI wxApi;

	private boolean init = false;
	private Activity context;
	private IPlatformPayListener listener;

	private WXAppPayPlugin() {

	}

	public static WXAppPayPlugin getInstance() {
		if (instance == null) {
			instance = new WXAppPayPlugin();
		}
		return instance;
	}

	public void pay(Activity context, String orderID, String orderData, IPlatformPayListener listener) {
		this.context = context;
		this.listener = listener;
		try {
			PayReq payReq = parsePayReq(orderData);
			// A null result means the JSON was malformed or lacked one of the seven keys
			// parsePayReq reads.
			if (payReq == null) {
				Log.e("XSDK", "weixin pay failed. parse order data failed:" + orderData);
				listener.onPayFailed("parse order data failed");
				return;
			}
			// the WeChat API is created and registered once, with the app id of the first order
			if (!init) {
				init = true;
				wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), payReq.appId);
				wxApi.registerApp(payReq.appId);
			}
			wxApi.sendReq(payReq);
		} catch (Exception e) {
			listener.onPayFailed("weixin pay failed with exception:" + e.getMessage());
			Log.e("XSDK", e.getMessage());
			e.printStackTrace();
		}
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		wxApi.handleIntent(intent, eventHandler);
	}

	/**
	 * Only ERR_OK counts as success and only ERR_USER_CANCEL as a cancel; every other code becomes
	 * the same generic failure.
	 */
	public void onResp(BaseResp resp) {
		Log.d("XSDK", "weixin pay callback resp:" + resp.errCode + ";msg:" + resp.errStr);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			listener.onPaySuccess();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			listener.onPayCanceled();
			break;
		default:
			listener.onPayFailed("weixin pay failed");
			break;
		}
	}

	/**
	 * Each key is read with getString, so any missing key throws and the whole parse yields null.
	 * Note that the JSON key is "timestamp" while the field is timeStamp.
	 */
	private PayReq parsePayReq(String orderData) {
		try {
			JSONObject jsonObject = new JSONObject(orderData);
			PayReq payReq = new PayReq();
			payReq.appId = jsonObject.getString("appId");
			payReq.partnerId = jsonObject.getString("partnerId");
			payReq.prepayId = jsonObject.getString("prepayId");
			payReq.packageValue = jsonObject.getString("packageValue");
			payReq.nonceStr = jsonObject.getString("nonceStr");
			payReq.timeStamp = jsonObject.getString("timestamp");
			payReq.sign = jsonObject.getString("sign");
			return payReq;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
