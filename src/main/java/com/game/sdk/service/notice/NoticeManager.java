/*
 * Fetches a message of a given type through UserApi and, when one comes back, shows it in a
 * NoticeWebDialog on the activity's UI thread. The optional callback lets callers continue after
 * the notice: it is handed to the dialog when a message is shown, and invoked here directly when
 * the fetch fails or returns null.
 */
package com.game.sdk.service.notice;

import android.app.Activity;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UMessage;
import com.game.sdk.ui.activities.dialog.NoticeWebDialog;

public class NoticeManager {
	private static NoticeManager instance;
	
	public static NoticeManager getInstance(){
		if(instance == null){
			instance = new NoticeManager();
		}
		return instance;
	}
	
	/**
	 * With no callback, nothing is notified when the notice ends or the fetch fails.
	 */
	public void checkAndShowNotice(Activity context, int messageType){
		checkAndShowNotice(context, messageType, null);
	}
	
	public void checkAndShowNotice(final Activity context, 
			final int messageType, final INoticeCallback noticeCallback){
		UserApi.getMessage(messageType, new IApiListener<UMessage>() {
			
			@Override
			public void onSuccess(final UMessage message) {
				Log.d("XSDK", "ug get notice success."+(message==null?"":message.toString()));
				if(message==null){
					if(noticeCallback!=null){
						noticeCallback.onNoticeClosed();
					}
					return;
				}
				// The dialog is posted through runOnUiThread so it is built on the activity's UI
				// thread, whichever thread delivers this result.
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						NoticeWebDialog.showDialog(context, message.getTitle(), 
								message.getContent(), noticeCallback);						
					}
				});
			}
			
			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.e("XSDK", "checkAndShowNotice failed. code:"+errCode+";msg:"+errMsg);
				if(noticeCallback!=null){
					noticeCallback.onNoticeClosed();
				}
			}
		});
	}
	
	public interface INoticeCallback{
		
		void onNoticeClosed();
	}
}
