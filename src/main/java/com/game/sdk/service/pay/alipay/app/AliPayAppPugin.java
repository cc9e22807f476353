/*
 * Runs an Alipay app payment. pay() checks its inputs and that the Alipay app is installed, then
 * calls PayTask.payV2 on a worker thread via GUtils.runInThread. The result map is sent as a
 * message to mHandler, which turns its resultStatus into onPaySuccess or onPayFailed on the
 * listener stored in a field.
 */
package com.game.sdk.service.pay.alipay.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ApkCheckUtils;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.AliPayResult;

import java.util.Map;

public class AliPayAppPugin {
	private static AliPayAppPugin instance;
	
	private static final int SDK_PAY_FLAG = 1;
	
	private IPlatformPayListener listener;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the singleton, and
	 * results are delivered there.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == SDK_PAY_FLAG) {
        		@SuppressWarnings("unchecked")
        		AliPayResult alipayResult = new AliPayResult((Map<String, String>) msg.obj);
        		String resultStatus = alipayResult.getResultStatus();
        		// Only the exact status string "9000" counts as success; any other value,
        		// including null, is reported as a failure.
        		if (TextUtils.equals(resultStatus, "9000")) {
        			listener.onPaySuccess();
        		}else {
        			listener.onPayFailed("alipay failed with status:"+resultStatus);
        		}
	        }
        }
    };
    
    private AliPayAppPugin(){
    	
    }
    
    public static AliPayAppPugin getInstance(){
    	if(instance == null){
    		instance = new AliPayAppPugin();
    	}
    	return instance;
    }
    
    public void pay(final Activity context, String currOrderID,
    		final String orderData, final IPlatformPayListener listener){
    	// Assigned before validation, so even a rejected call replaces the listener that a pending
    	// result would report to.
    	this.listener = listener;
		if(TextUtils.isEmpty(orderData) || listener==null){
			Log.e("XSDK", "alipay failed. orderData or listener is null");
			return;
		}
		try{
    		if(!ApkCheckUtils.isAlipayInstalled(context)){
    			Log.e("XSDK", "alipay not installed.");
    			ResourceUtils.showTip(context, "R.string.ug_alipay_not_installed");
    			listener.onPayFailed("alipay not installed");
    			return;
    		}
    		Log.d("XSDK", "alipay orderInfo:"+orderData);
    		Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(context);
	        		Map<String, String> result = alipay.payV2(orderData, true);
	        		Log.d("XSDK", "alipay result:"+result.toString());

	        		// The result is posted to mHandler instead of being reported here, so the
	        		// listener is called on the handler's thread, not the worker thread.
	        		Message msg = new Message();
	        		msg.what = SDK_PAY_FLAG;
	        		msg.obj = result;
	        		mHandler.sendMessage(msg);
				}
			};
        	GUtils.runInThread(payRunnable);
    	}catch(Exception e){
    		listener.onPayFailed("alipay failed with exception:"+e.getMessage());
    		Log.e("XSDK", e.getMessage());
    		e.printStackTrace();
    	}
	}
}
