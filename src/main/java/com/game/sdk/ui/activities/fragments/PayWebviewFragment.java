/*
 * Hosts a WebView that loads an H5 payment page and routes its outcomes. setData supplies the URL
 * and pay type and must come before onCreateView, because the page is loaded only there and only
 * when url is non-null. Links to the WeChat or Alipay apps are handed to the system as ACTION_VIEW
 * intents instead of being loaded in the page. When the page calls platform.payResult(),
 * JsCallInterface tells the WeChat or Alipay H5 plugin chosen by payType that payment has
 * returned. The back button forwards to the callback set by setFlowCallback.
 */
package com.game.sdk.ui.activities.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.service.pay.alipay.h5.AliPayH5PayPlugin;
import com.game.sdk.service.pay.weixin.h5.WXH5PayPlugin;
import com.game.sdk.ui.base.BaseFragment;

public class PayWebviewFragment extends BaseFragment {
    WebView webView;
    String url;
    String refer;
    private IPayWebviewFLowCallback callback;
    /**
     * Pay type codes matched by payResult: "1" goes to the WeChat H5 plugin and "2" to the Alipay
     * one; any other value does nothing.
     */
    public static final String PAY_TYPE_WEIXIN = "1";
    public static final String PAY_TYPE_ALIPAY = "2";
    String payType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_pay_h5web_view"), container, false);
        webView = ResourceUtils.getViewByParent(view,"R.id.ug_web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //低版本先不自动加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.requestFocusFromTouch();
        webView.getSettings().setAllowFileAccess(true);
        // Exposes JsCallInterface to page script under the name platform, so the page calls
        // platform.payResult().
        webView.addJavascriptInterface(new JsCallInterface(), "platform");
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")||url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Alipay app-launch URLs take the same route, but here any exception, not only a
                // missing activity, ends in the toast saying Alipay is not installed.
                if (url.contains("platformapi/startApp")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "未安装支付宝", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    return true;
                }
                // Any other URL gets the default WebView handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.getSettings().setDomStorageEnabled(true);
        // With no url set, the WebView stays blank.
        if (url!=null){
            webView.loadUrl(url);
        }
        LinearLayout btnBack = ResourceUtils.getViewByParent(view, "R.id.ug_btn_back");
        btnBack.setClickable(true);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPayWebBack();
                }
            }
        });

        return view;
    }

    public class JsCallInterface{

        /**
         * Page script reaches this through platform.payResult(); as with any JavascriptInterface
         * method it runs on a WebView background thread, and it only forwards to the chosen
         * plugin's onPayBack.
         */
        @JavascriptInterface
        public void payResult() {
            switch (payType){
                case PAY_TYPE_WEIXIN:
                    WXH5PayPlugin.getInstance().onPayBack();
                    break;
                case PAY_TYPE_ALIPAY:
                    AliPayH5PayPlugin.getInstance().onPayBack();
                    break;
            }
        }
    }

    /**
     * Must be called before the view is created, since onCreateView reads url once; payType should
     * be PAY_TYPE_WEIXIN or PAY_TYPE_ALIPAY.
     */
    public void setData(String url,String refer,String payType){
        this.url = url;
        this.refer = refer;
        this.payType = payType;
    }
    /**
     * Optional; when no callback is set, the back button does nothing.
     */
    public void setFlowCallback(IPayWebviewFLowCallback callback) {
        this.callback = callback;
    }

    public interface IPayWebviewFLowCallback {
        void onPayWebBack();
    }
}
