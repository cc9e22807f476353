/*
 * Passes WebView page-start and page-finish events to an optional listener and logs load errors.
 * URL navigation is left to the same WebView.
 */
package com.game.sdk.common.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.common.log.Log;

/**
 * commonWebViewClient.
 * 
 * 
 */
public class SimpleWVClient extends WebViewClient {

    private static final String TAG = "XSDK";

    /**
     * May be null; each callback checks it, so page events are then only logged.
     */
    private IWebPageListener listener;

    public SimpleWVClient(IWebPageListener listener){
        this.listener = listener;
    }

    // 当页面开始加载时回调
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base handling runs before the listener is told, so the listener sees the page after
        // the WebView has processed the start.
        super.onPageStarted(view, url, favicon);

        Log.d(TAG, "SimpleWVClient----->onPageStarted:" + url);

        if(null != listener){
            listener.onPageStarted();
        }
    }

    // 当页面加载完成时回调
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "SimpleWVClient----->onPageFinished");
        if(null != listener){
            listener.onPageFinished();
        }
    }

    // 当需要获取页面各种资源(如图片、css、js等)时回调
    @Override
    public void onLoadResource(WebView view, String url) {

        super.onLoadResource(view, url);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Load errors are only logged; the listener is never told of them, so it receives only
        // start and finish events.
        Log.d(TAG, "SimpleWVClient----->onReceivedError." +errorCode+";msg:" + description + ";url:" + failingUrl);
    }

    // 返回false，由当前WebView继续加载该URL
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false has the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }
}
