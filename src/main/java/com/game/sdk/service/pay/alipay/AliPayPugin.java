/*
 * Dispatches an Alipay payment to either the H5 plugin or the app plugin according to payType,
 * passing the order ID and order data through unchanged. The two overloads differ only in the H5
 * branch, where the one taking an IPayFlowCallback hands it on so the H5 plugin can open the pay
 * web view. The app branch of both ignores payForCoin.
 */
package com.game.sdk.service.pay.alipay;

import android.app.Activity;

import com.game.sdk.common.log.Log;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.app.AliPayAppPugin;
import com.game.sdk.service.pay.alipay.h5.AliPayH5PayPlugin;
import com.game.sdk.ui.activities.fragments.CommonPayFragment;

public class AliPayPugin {
	private static AliPayPugin instance;
	
	private AliPayPugin(){
		
	}
	
	public static AliPayPugin getInstance(){
		if(instance == null){
			instance = new AliPayPugin();
		}
		return instance;
	}
	
	// payType 7 selects the h5 flow, anything else the app flow
	public void pay(final Activity activity, int payType,
			boolean payForCoin, final String currOrderID,
			final String orderData, final IPlatformPayListener listener){
		if(payType == 7){
			Log.d("XSDK", "ali pay use h5 pay.");
			AliPayH5PayPlugin.getInstance().pay(activity, payForCoin, 
					currOrderID, orderData, listener);
		}else{
			Log.d("XSDK", "ali pay use app pay.");
			AliPayAppPugin.getInstance().pay(activity, currOrderID, orderData, listener);
		}
	}
	
	/**
	 * The app branch here ignores the callback and behaves exactly as in the other overload.
	 */
	public void pay(final Activity activity, int payType,
			boolean payForCoin, final String currOrderID,
			final String orderData, final IPlatformPayListener listener, final CommonPayFragment.IPayFlowCallback callback){
		if(payType == 7){
			Log.d("XSDK", "ali pay use h5 pay.");
			AliPayH5PayPlugin.getInstance().pay(activity, payForCoin, 
					currOrderID, orderData, listener, callback);
		}else{
			Log.d("XSDK", "ali pay use app pay.");
			AliPayAppPugin.getInstance().pay(activity, currOrderID, orderData, listener);
		}
	}
}
