/*
 * An IPay plugin that sends every payment to ClientPaySDK, initializing it in the constructor with
 * U8SDK's params. The workParams from setWorkParams go along with each pay call and are null if it
 * was never called. It reports work type 10020 and declares no supported methods or functions.
 */
package com.u8.sdk;

import android.app.Activity;

public class HiGameClientPay implements IPay {

	private Activity context;
	private String workParams;
	
	public HiGameClientPay(Activity context) {
		this.context = context;
		ClientPaySDK.getInstance().initSDK(this.context, U8SDK.getInstance().getSDKParams());
	}
	
	@Override
	public void pay(PayParams payParams) {		
        ClientPaySDK.getInstance().pay(this.context, payParams, workParams);
	}
	
	@Override
	public void callFunction(int funcID, String params) {
	
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return false;
	}

	@Override
	public void setWorkParams(String workParams) {
	    this.workParams = workParams;
    }
	
	@Override
	public int getWorkType() {
		return 10020;
	}
	
	@Override
	public boolean isFunctionSupported(int funcId) {
		return false;
	}
	
	@Override
	public String getPluginDetails() {
		return null;
	}
}
