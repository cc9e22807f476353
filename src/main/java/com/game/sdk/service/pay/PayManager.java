/*
 * Validates a game order and routes it to one of two payment UIs, then relays the outcome to the
 * caller's listener. pay() records the order, listener and time as the one payment in progress.
 * The local config value "ug.pay.method" equal to "native" leads to a notice and then PayActivity;
 * any other value opens the user-center pay dialog. onPaySuccess, onPayFailed and onPayCancel each
 * notify the stored listener with the current order and then clear it.
 */
package com.game.sdk.service.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UOrder;
import com.game.sdk.service.notice.NoticeManager;
import com.game.sdk.ui.activities.PayActivity;
import com.game.sdk.ui.activities.dialog.UserCenterPayDialog;

public class PayManager {
	private static PayManager instance;
	
	private UserCenterPayDialog userCenterPayDialog;
	private UOrder currPayingOrder;
	
	private long lastOpTime;
	
	private IPayListener listener;
	
	private PayManager(){
		
	}
	
	public static PayManager getInstance(){
		if(instance == null){
			instance = new PayManager();
		}
		return instance;
	}
	
	public void pay(final Activity context, final UOrder order, final IPayListener listener){
		// A missing context or order, a non-positive price, or an empty product, server or role
		// field rejects the request before any state changes.
		if(context==null || order==null 
				|| order.getPrice().intValue()<=0 || TextUtils.isEmpty(order.getProductID()) 
				|| TextUtils.isEmpty(order.getProductName())
				|| TextUtils.isEmpty(order.getServerID())
				|| TextUtils.isEmpty(order.getRoleID())){
			ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.ug_params_invalid"));
			if(listener!=null){
				listener.onPayFailed(order, "params error");
			}
			return;
		}
		// ignore repeated pay requests within 2 seconds
		if(currPayingOrder!=null){
			long ts = System.currentTimeMillis();
			// Example: a second call 1500 ms after an accepted one is dropped without notifying
			// its listener, while one at 2500 ms replaces the pending order and listener.
			if(ts - lastOpTime < 2000){
				Log.w("XSDK", "now is paying. just ignore");
				return;
			}
		}
		currPayingOrder = order;
		this.listener = listener;
		lastOpTime = System.currentTimeMillis();
		String payMethod = GlobalConfig.getInstance().getLocalConfig("ug.pay.method");
		if(!TextUtils.isEmpty(payMethod) && payMethod.equals("native")){
			System.out.println("XSDK native pay");
			// PayActivity is started only from the notice callback, which NoticeManager also calls
			// when there is no notice or the fetch fails.
			NoticeManager.getInstance().checkAndShowNotice(context, 3, new NoticeManager.INoticeCallback() {
				@Override
				public void onNoticeClosed() {
					Intent intent = new Intent(context, PayActivity.class);
					intent.putExtra("order", order);
					context.startActivity(intent);
				}
			});
		}else{
			showUserPayView(context, order);
		}
	}
	
	public void showUserPayView(final Activity activity, final UOrder order){
		Log.d("XSDK", "floating view on clicked....");
		// Only one dialog exists at a time, because the field is reset in the close listener. A
		// call while the dialog is open is ignored, and the dialog keeps the earlier order.
		if(userCenterPayDialog == null){
			userCenterPayDialog = new UserCenterPayDialog(activity, order);
			userCenterPayDialog.setCanceledOnTouchOutside(true);
			userCenterPayDialog.setClosedListener(new UserCenterPayDialog.IUserCenterClosedListener() {
				@Override
				public void onClosed() {
					Log.d("XSDK", "user pay view closed....");
					getInstance().onPayCancel();
					userCenterPayDialog = null;
				}
			});
			userCenterPayDialog.show();
		}else{
			Log.d("XSDK", "user pay view already exists....");
		}
	}
	
	public void onPaySuccess(){
		if(listener!=null){
			listener.onPaySuccess(currPayingOrder);
		}
		currPayingOrder = null;
	}
	
	public void onPayFailed(int status, String msg){
		if(listener!=null){
			listener.onPayFailed(currPayingOrder, msg);
		}
		currPayingOrder = null;
	}
	
	public void onPayCancel(){
		if(listener!=null){
			listener.onPayCanceled(currPayingOrder);
		}
		currPayingOrder = null;
	}
}
