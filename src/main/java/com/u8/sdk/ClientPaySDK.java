/*
 * Handles client-side payment by sending a JSON message through U8SDK.onCallback with the codes 6
 * and 34. The message has the form {"buy_product":{"product_id":...}}; workParams is only logged.
 * initSDK with SDKParams stores the params and then calls the empty single-argument initSDK.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientPaySDK {
	private static ClientPaySDK instance;
	private SDKParams sdkParams;
	private String userID;
	private String appKey;
	private int appID;

	public static ClientPaySDK getInstance() {
		if (instance == null) {
			instance = new ClientPaySDK();
		}
		return instance;
	}
	
	private void parseSDKParams(SDKParams aSDKParams) {
		sdkParams = aSDKParams;
	}

	// 初始化sdk
	public void initSDK(Activity activity, SDKParams sdkParams) {
		parseSDKParams(sdkParams);
		initSDK(activity);
	}

	// 初始化sdk
	public void initSDK(Activity activity) {

	}

	// 支付
	public void pay(Activity activity, PayParams payParams, String workParams) {
		LogUtil.i("web pay:" + workParams);

		JSONObject jsonObject = new JSONObject();

		JSONObject payInfo = new JSONObject();
		// If a put fails, the exception is only printed and the callback still receives whatever
		// JSON was built so far.
		try {
			payInfo.put("product_id", payParams.getProductId());
			
			jsonObject.put("buy_product", payInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		U8SDK.getInstance().onCallback(6,
				34, jsonObject.toString());
	}
}
