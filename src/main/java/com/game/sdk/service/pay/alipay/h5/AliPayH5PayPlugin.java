/*
 * Tracks an Alipay H5 payment and later verifies it with the server. pay() stores the listener,
 * order ID and coin flag, and the callback overload also asks the pay flow to open a web view with
 * the order data. onPayBack() runs checkOrder(), which queries the order through CoinPayApi or
 * PayApi according to the flag. apiListener turns the query result into success or failure on the
 * stored listener.
 */
package com.game.sdk.service.pay.alipay.h5;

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

public class AliPayH5PayPlugin {
	private static AliPayH5PayPlugin instance;
	
	private IPlatformPayListener listener;
	private String currOrderID;
	private boolean payForCoin;
	
	/**
	 * Both query APIs share this listener, so the outcome depends only on the returned status, not
	 * on which API answered.
	 */
	private IApiListener<UOrderQueryResult> apiListener = new IApiListener<UOrderQueryResult>() {
		
		@Override
		public void onSuccess(UOrderQueryResult result) {
			// status 3 means the order has been paid
			if(result.getStatus() == 3){
				if(listener!=null)
				listener.onPaySuccess();
			}else{
				if(listener!=null)
				listener.onPayFailed("order check result: not success");
			}
		}
		@Override
		public void onFailed(int errCode, String errMsg) {
			if(listener!=null)
			listener.onPayFailed("order check failed");
		}
	};
	
	private AliPayH5PayPlugin(){
		
	}
	
	public static AliPayH5PayPlugin getInstance(){
		if(instance == null){
			instance = new AliPayH5PayPlugin();
		}
		return instance;
	}
	
	public void onPayBack(){
		checkOrder();
	}
	
	/**
	 * This overload only records state and opens no web view, so a result comes only from a later
	 * onPayBack().
	 */
	public void pay(final Activity activity, boolean payForCoin, final String currOrderID,
    		final String orderData, final IPlatformPayListener listener){
		try{
			this.listener = listener;
			this.currOrderID = currOrderID;
			this.payForCoin = payForCoin;
		}catch(Exception e){
    		if(listener!=null){
    			listener.onPayFailed("ali h5 pay failed with exception:"+e.getMessage());
    		}
    		Log.e("XSDK", e.getMessage());
    		e.printStackTrace();
    	}
	}
	
	public void pay(final Activity activity, boolean payForCoin, final String currOrderID,
    		final String orderData, final IPlatformPayListener listener, final CommonPayFragment.IPayFlowCallback callback){
		try{
			this.listener = listener;
			this.currOrderID = currOrderID;
			this.payForCoin = payForCoin;
			// A null callback makes this call throw, and the catch turns that into an onPayFailed
			// report.
			callback.onPayWebView(orderData, "", PayWebviewFragment.PAY_TYPE_ALIPAY);
		}catch(Exception e){
    		if(listener!=null){
    			listener.onPayFailed("ali h5 pay failed with exception:"+e.getMessage());
    		}
    		Log.e("XSDK", e.getMessage());
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Needs a logged-in user and a stored order ID; if either is missing, the check ends with
	 * onPayFailed and no query is made.
	 */
	public void checkOrder(){
		UUser user = LoginManager.getInstance().getCurrLoginUser();
		if(user == null){
			Log.e("XSDK", "checkOrder failed. user is not exists. not login ? ");
			if(listener!=null){
				listener.onPayFailed("check order failed for alipay h5. user not login.");
			}
			return;
		}
		if(TextUtils.isEmpty(currOrderID)){
			if(listener!=null){
				listener.onPayFailed("check order failed for alipay h5. current order id is not exists.");
			}
			return;
		}
		// Example: after pay(..., true, "A1", ...), the check calls CoinPayApi.queryOrder(uid,
		// "A1"); with false, it calls PayApi instead.
		if(payForCoin){
			Log.d("XSDK", "ali h5 pay begin check order for coin charge...");
			CoinPayApi.queryOrder(user.getUid(), currOrderID, apiListener);
		}else{
			Log.d("XSDK", "ali h5 pay begin check order for game charge...");
			PayApi.queryOrder(user.getUid(), currOrderID, apiListener);
		}
	}
}
