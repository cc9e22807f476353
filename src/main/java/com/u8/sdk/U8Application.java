/*
 * Application entry point that runs the base class setup, then configures the NoHttp logger and
 * network stack, registers the app with the U8SDK singleton, sets a static flag in an optional
 * voice library by reflection and reads a channel id from manifest metadata. Before any of that,
 * attachBaseContext installs MultiDex so later classes can load, and configuration changes are
 * passed on to U8SDK.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.higame.nohttp.Logger;
import com.higame.nohttp.NoHttp;
import com.u8.sdk.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class U8Application extends XunYouSDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.setDebug(false);
        Logger.setTag("HiGameSDK Network");
        NoHttp.initialize(this);

        U8SDK.getInstance().onAppCreate(this);

        // The class is loaded by name, so builds without that voice library only log the exception
        // and continue; passing null to set works because the field is static.
        try {
            Class deviceMgrClass = Class.forName("com.gcloudsdk.apollo.ApolloVoiceDeviceMgr");
            Field firstBluePermissionField = deviceMgrClass.getDeclaredField("m_bFirstBluePermission");
            firstBluePermissionField.setAccessible(true);
            firstBluePermissionField.set(null, true);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // The metadata value must parse as a long, e.g. "1024" becomes 1024L; a missing or empty
        // value skips setLogicChannel, and a non-numeric one is logged without stopping startup.
        String channelId = SDKTools.getMetaData(this, "xy_channel_id");
        if (channelId != null && !channelId.isEmpty()) {
            try {
                U8SDK.getInstance().setLogicChannel(Long.parseLong(channelId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("[XunYou][Application] init channel xy_channel_id:" + channelId);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Each library is tried on its own, so a build with only one of them still installs it.
        try {
            Class<?> aClass = Class.forName("android.support.multidex.MultiDex");
            Method method = aClass.getMethod("install", Context.class);
            method.invoke(null, base);
        } catch (Exception e) {
            LogUtil.e("NoClassFoundException MultiDex:" + e.getMessage());
            e.printStackTrace();
        }
        try {
            Class<?> aClass = Class.forName("androidx.multidex.MultiDex");
            Method method = aClass.getMethod("install", Context.class);
            method.invoke(null, base);
        } catch (Exception e) {
            LogUtil.e("NoClassFoundException MultiDex:" + e.getMessage());
            e.printStackTrace();
        }
        super.attachBaseContext(base);

        U8SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
