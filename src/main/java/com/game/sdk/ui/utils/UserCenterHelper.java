/*
 * Holds one shared WebView that shows the user-center page and routes calls from its JavaScript to
 * a single IUserCenterHandler. getWebView creates the view on first use through initWebView, which
 * calls instanceWebView to build a rounded CircleWebView sized for the orientation, then applies
 * settings, URL routing, alert handling and the "platform" JavaScript bridge. Page scripts call
 * JsCallInterface methods, which parse their arguments and forward them to the handler given to
 * setHandler; calls made while no handler is set are dropped. The view and the handler both live
 * on the singleton, so every caller shares them.
 */
package com.game.sdk.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.common.web.IJsAlertListener;
import com.game.sdk.common.web.SimpleWCClient;
import com.game.sdk.common.web.SimpleWVDownloadListener;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.widgets.CircleWebView;
import com.game.sdk.utils.DeviceUtils;

import org.json.JSONObject;

public class UserCenterHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * its webview and handler.
     */
    private static UserCenterHelper instance;

    public static UserCenterHelper getInstance() {
        if (instance == null) {
            instance = new UserCenterHelper();
        }
        return instance;
    }


    /**
     * The one receiver for page events; setHandler replaces any earlier one, and null makes every
     * bridge call do nothing.
     */
    private IUserCenterHandler handler;

    public void setHandler(IUserCenterHandler handler) {
        this.handler = handler;
    }

    public interface IUserCenterHandler {
        void pay(int payType, String orderID, String extra);

        void switchAutoLogin(boolean auto);

        void switchFloatView(boolean show);

        void switchAccount();

        void onIDCardVerifySuccess(String idCard);

        void onPasswordChanged();

        void onJsShowProtocol(int type);

        void onJsShowKeFu();

        void onPayResult();
    }


    private CircleWebView webview;

    /**
     * 获取到webview， 用来添加到界面去
     *
     * @return
     */
    public WebView getWebView(Context context) {
        // The first call creates and configures the view; later calls return the same instance
        // even when passed a different Context.
        if (webview == null) {
            initWebView(context);
        }
        return webview;
    }

    /**
     * 外部如果调用了getWebView 会调用这个方法来实例化webview sdk内部不需要调用这个
     *
     * @param context
     */
    public void instanceWebView(Context context) {
        try {
            // Landscape uses the four-flag CircleWebView constructor with radius 20; portrait uses
            // the default constructor with radius 8.
            if (GlobalConfig.getInstance().isOrientationLandscape()) {
                webview = new CircleWebView(context, false, false, true, true);
                webview.setRadius(20);
            } else {
                webview = new CircleWebView(context);
                webview.setRadius(8);
            }
            webview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            // instanceWebView and initWebView call each other: reached from getWebView, the inner
            // initWebView configures the new view, and after it returns the outer one applies the
            // same settings again. Any exception here is only logged.
            initWebView(context);
        } catch (Exception e) {
            Log.e("XSDK", "instanceWebView failed with exception:" + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    private void initWebView(Context context) {
        if (webview == null) {
            instanceWebView(context);
        }

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // The database path is the app's private "cache" directory, taken from the application
        // context.
        String appCachePath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCacheEnabled(true);

        //解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }

        webview.requestFocusFromTouch();
        // Exposes JsCallInterface to page scripts as the global object platform; only its
        // @JavascriptInterface methods can be called.
        webview.addJavascriptInterface(new JsCallInterface(), "platform");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            /**
             * 页面加载完成回调
             * @param webView
             * @param url
             */
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (!webview.getSettings().getLoadsImagesAutomatically()) {

                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);

            }

            /**
             * http/https 的 url 直接在webview里打开，否则交给系统处理
             * @param webView
             * @param url
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load http and https itself. Any other scheme
                // goes to the system as ACTION_VIEW, with NEW_TASK because context need not be an
                // Activity. True is returned even when no app handles the URL, so the page stays
                // where it is.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                try {
                    Intent        intent     = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Do nothing - the phone doesn't have an app to handle the URL
                }
                return true;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }
        });

        // SimpleWCClient passes JavaScript alert() calls here; the message is shown as a tip and
        // the alert is confirmed at once so the page script does not stay blocked.
        webview.setWebChromeClient(new SimpleWCClient(new IJsAlertListener() {
            @Override
            public void onJsAlert(String message, JsResult result) {
                ResourceUtils.showTipStr(context, message);
                result.confirm();
            }
        }));

        webview.setDownloadListener(new SimpleWVDownloadListener(context));

        if (!GlobalConfig.getInstance().isOrientationLandscape()) {
        }
    }


    private void preloadUserCenter(Context context) {
        // The page needs a logged-in user; without one, nothing is loaded and an error is logged.
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        if (user == null) {
            Log.e("XSDK", "UserCenterHelper should be called after user login.");
            return;
        }
        String orientation = "landscape";
        if (!GlobalConfig.getInstance().isOrientationLandscape()) {
            orientation = "portrait";
        }
        // Values are appended as they are, with channelID fixed at 0. Example: portrait with uid
        // 42 gives URL?platform=android&orientation=portrait&uid=42&token=… followed by appID,
        // loginName and deviceID.
        webview.loadUrl(
                GlobalConfig.getInstance().getUserCenterURL() + "?" +
                        "platform=android" +
                        "&orientation=" + orientation +
                        "&uid=" + user.getUid() +
                        "&token=" + user.getToken() +
                        "&appID=" + GlobalConfig.getInstance().getAppID() +
                        "&channelID=0" +
                        "&loginName=" + user.getLoginName() +
                        "&deviceID=" + DeviceUtils.getDeviceID(context));
    }


    /**
     * 提供给网页 JS 调用Android方法的类
     */
    public class JsCallInterface {

        /**
         * Bridge methods run on a WebView background thread, not the UI thread, so handler
         * callbacks arrive there too. pay reads payType (default 3), orderID and payData (both
         * default empty); malformed JSON is caught and nothing is forwarded.
         */
        @JavascriptInterface
        public void pay(String json) {
            Log.d("XSDK", "pay from user center called." + json);
            try {
                JSONObject j = new JSONObject(json);
                // 通知 用户购买
                int payType = j.optInt("payType", 3);
                String orderId = j.optString("orderID", "");
                String extra = j.optString("payData", "");
                if (handler != null) {
                    handler.pay(payType, orderId, extra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * "1" turns auto-login on and any other integer turns it off; a null or non-numeric string
         * throws inside the try and the call is ignored.
         */
        @JavascriptInterface
        public void switchAutoLogin(String result) {
            Log.d("XSDK", "switchAutoLogin from user center ." + result);
            try {
                int value = Integer.valueOf(result);
                if (handler != null) {
                    handler.switchAutoLogin(value == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Parsed like switchAutoLogin: "1" shows the float view, other integers hide it, and
         * anything unparsable is ignored.
         */
        @JavascriptInterface
        public void switchFloatView(String result) {
            Log.d("XSDK", "switchFloatView from user center ." + result);
            try {
                int value = Integer.valueOf(result);
                if (handler != null) {
                    handler.switchFloatView(value == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void switchAccount() {
            Log.d("XSDK", "switchAccount from user center .");
            if (handler != null) {
                handler.switchAccount();
            }
        }

        /**
         * The ID card string is forwarded exactly as received, with no checking here.
         */
        @JavascriptInterface
        public void onIDCardVerifySuccess(String idcard) {
            Log.d("XSDK", "onIDCardVerifySuccess from user center .");
            if (handler != null) {
                handler.onIDCardVerifySuccess(idcard);
            }
        }

        @JavascriptInterface
        public void onPasswordChanged() {
            Log.d("XSDK", "onPasswordChanged from user center .");
            if (handler != null) {
                handler.onPasswordChanged();
            }
        }

        /**
         * The type arrives from JavaScript as a number and is forwarded unchanged.
         */
        @JavascriptInterface
        public void onJsShowProtocol(int type) {
            Log.d("XSDK", "onJsShowProtocol from user center .");
            if (handler != null) {
                handler.onJsShowProtocol(type);
            }
        }


        @JavascriptInterface
        public void onJsShowKeFu() {
            Log.d("XSDK", "onJsShowKeFu from user center .");
            if (handler != null) {
                handler.onJsShowKeFu();
            }
        }

        /**
         * Carries no data; the JavaScript name payResult maps to the handler's onPayResult.
         */
        @JavascriptInterface
        public void payResult() {
            Log.d("XSDK" , "payResult form user pay.");
            if(handler != null){
                handler.onPayResult();
            }
        }

    }

}
