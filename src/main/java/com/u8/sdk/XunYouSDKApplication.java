/*
 * Base Application that sets up the NoHttp logger and network stack, then notifies U8SDK and the
 * platform's UGApplicationWrapper of app creation and base-context attachment, in that order.
 * Configuration changes only reach U8SDK, and termination only reaches the wrapper.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.sdk.app.UGApplicationWrapper;
import com.higame.nohttp.Logger;
import com.higame.nohttp.NoHttp;

public class XunYouSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setDebug(false); // 关闭NoHttp调试模式。
        Logger.setTag("HiGameSDK Network"); // 设置NoHttp打印Log的TAG。
        NoHttp.initialize(this); // NoHttp初始化。

        U8SDK.getInstance().onAppCreate(this);
        UGApplicationWrapper.onCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        // super.attachBaseContext runs first so the base context is set before either SDK receives
        // it.
        super.attachBaseContext(base);
        U8SDK.getInstance().onAppAttachBaseContext(this, base);
        UGApplicationWrapper.onAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UGApplicationWrapper.onTerminate(this);
    }
}
