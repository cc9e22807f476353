/*
 * Implements IAntiAddiction by passing each call to the AntiAddictionSDK singleton, which the
 * constructor initializes with the activity. isOnBeforeLoginTip reads its answer from the U8SDK
 * parameters instead. The plugin queries report nothing: details are null, and no function or
 * method is reported as supported.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.LogUtil;

public class AntiAddiction implements IAntiAddiction{
	
	private Activity context;
	
	public AntiAddiction(Activity context) {
		this.context = context;
		// Initialization happens here, so the SDK is set up before any later delegated call on
		// this object.
		AntiAddictionSDK.getInstance().initSDK(this.context);
	}

	/**
	 * 通过callFunction调用SDK的方法
	 */
	@Override
	public void callFunction(int func, String jsonParams) {
		AntiAddictionSDK.getInstance().callFunction(context,func, jsonParams);

	}

    //防沉迷提示，在登录之前
    @Override
    public boolean isOnBeforeLoginTip(){

		// The flag comes from the "isOnBeforeLoginTip" entry in the SDK parameters, not from
		// AntiAddictionSDK.
		return U8SDK.getInstance().getSDKParams().getBoolean("isOnBeforeLoginTip");

	}
    //防沉迷提示，在登录之前
	@Override
	public void onBeforeLoginTip(IOnAntiLoginTipListener listener){
		LogUtil.d("onBeforeLoginTip");
		AntiAddictionSDK.getInstance().onBeforeLoginTip(listener);
	}

	@Override
	public void onAntiAddictionData(U8AntiData antiAddictionData) {
		AntiAddictionSDK.getInstance().onAntiAddictionData(antiAddictionData);
	}

	@Override
    public String getPluginDetails() {
        return null;
    }
    
    @Override
    public boolean isFunctionSupported(int func) {
        // Returns false for every func value.
        return false;
    }
    
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

	@Override
	public void onRealNameAuthenticationResult(boolean result, boolean isAdult, int age, String playerNo, String extraJson) {
		AntiAddictionSDK.getInstance().onRealNameAuthenticationResult(result, isAdult, age, playerNo, extraJson);
	}
}
