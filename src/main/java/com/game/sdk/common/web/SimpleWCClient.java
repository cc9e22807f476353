/*
 * Passes WebView JavaScript alert dialogs to an optional listener, and confirms them itself when
 * no listener was given.
 */
package com.game.sdk.common.web;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * common {@link WebChromeClient}
 * 
 */
public class SimpleWCClient extends WebChromeClient {

	private static final String TAG = "SimpleWCClient";

	private IJsAlertListener listener;

	public SimpleWCClient(IJsAlertListener listener) {
		this.listener = listener;
	}

	// 处理JavaScriptalert事件
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		Log.d(TAG, "on js alert:" + message);
		if (null != listener) {
			listener.onJsAlert(message, result);
		} else {
			// Without a listener the alert is confirmed at once so the page script is not left
			// blocked; returning true keeps the default dialog from showing.
			result.confirm();
		}
		return true;
	}
}
