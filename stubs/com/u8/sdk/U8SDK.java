package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the U8 framework core (the host): loads the SDK params and plugins from assets, fans
 * Activity callbacks out, routes calls to the plugins and hands results to Unity.
 */
public class U8SDK {
    /** Unity object that receives the results: OnCallback, OnLoginResult, OnRealNameResult. */
    public static final String UNITY_OBJECT = "BridgeControl";

    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private long logicChannel;
    private IUser user;
    private IAntiAddiction anti;
    private final List<IPay> pays = new ArrayList<IPay>();
    private final List<IActivityCallback> callbacks = new ArrayList<IActivityCallback>();
    /** Re-delivers the last real-name result the host received. */
    private Runnable lastRealName;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /**
     * Reads assets/u8_sdk.properties (SDK params and the U8 app config) and assets/u8_plugins.txt
     * (one plugin class per line), then builds each plugin with its (Activity) constructor.
     */
    public void init(Activity activity) {
        context = activity;
        try {
            Properties props = new Properties();
            try (InputStream in = activity.getAssets().open("u8_sdk.properties")) {
                props.load(in);
            }
            sdkParams = new SDKParams(props);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("u8_plugins.txt")))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    Object plugin = Class.forName(line.trim()).getConstructor(Activity.class).newInstance(activity);
                    if (plugin instanceof IUser) {
                        user = (IUser) plugin;
                    }
                    if (plugin instanceof IPay) {
                        pays.add((IPay) plugin);
                    }
                    if (plugin instanceof IAntiAddiction) {
                        anti = (IAntiAddiction) plugin;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("U8SDK init failed", e);
        }
    }

    public IUser getUserPlugin() {
        return user;
    }

    public List<IPay> getPayPlugins() {
        return pays;
    }

    public IAntiAddiction getAntiAddictionPlugin() {
        return anti;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** The app info is read from assets at init; nothing to fetch. */
    public void getAppInfo() {
    }

    public String getAppID() {
        return sdkParams.getString("u8_app_id");
    }

    public String getAppKey() {
        return sdkParams.getString("u8_app_key");
    }

    public String getMainChannel() {
        return sdkParams.getString("u8_main_channel");
    }

    /** The U8 server base URL, ending in "/". */
    public String getSdkURL() {
        return sdkParams.getString("u8_sdk_url");
    }

    public void setLogicChannel(long channel) {
        logicChannel = channel;
    }

    /** Adds app_id and channel_id (the logic channel) to a U8 server request. */
    public void genAppInfoToParams(Map<String, String> params) {
        params.put("app_id", getAppID());
        params.put("channel_id", String.valueOf(logicChannel));
    }

    public void addSvrCfgMap(Map<String, Object> cfg) {
    }

    public void runOnMainThread(Runnable r) {
        context.runOnUiThread(r);
    }

    // ---- plugin functions

    public boolean isFunctionSupported(int func) {
        if (user != null && user.isFunctionSupported(func) || anti != null && anti.isFunctionSupported(func)) {
            return true;
        }
        for (IPay pay : pays) {
            if (pay.isFunctionSupported(func)) {
                return true;
            }
        }
        return false;
    }

    /** Every plugin gets the call; each acts only on the functions it knows. */
    public void callFunction(int func, String params) {
        if (user != null) {
            user.callFunction(func, params);
        }
        if (anti != null) {
            anti.callFunction(func, params);
        }
        for (IPay pay : pays) {
            pay.callFunction(func, params);
        }
    }

    // ---- results

    /** To Unity: OnCallback {"type":type,"code":code,"data":json}. */
    public void onCallback(int type, int code, String json) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnCallback",
                "{\"type\":" + type + ",\"code\":" + code + ",\"data\":" + json + "}");
    }

    /** To Unity: OnLoginResult {"uid":..,"token":..}. */
    public void onLoginResult(String uid, String token) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnLoginResult",
                "{\"uid\":" + JSONObject.quote(uid) + ",\"token\":" + JSONObject.quote(token) + "}");
    }

    /** To Unity (OnRealNameResult) and, on the main thread, to the anti-addiction plugin. */
    public void onRealNameAuthenticationResult(final boolean ok, final boolean isAdult, final int age,
                                               final String playerNo, final String extraJson) {
        lastRealName = () -> onRealNameAuthenticationResult(ok, isAdult, age, playerNo, extraJson);
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "OnRealNameResult", "{\"result\":" + ok + ",\"isAdult\":" + isAdult
                + ",\"age\":" + age + ",\"playerNo\":" + JSONObject.quote(playerNo) + "}");
        if (anti != null) {
            runOnMainThread(() -> anti.onRealNameAuthenticationResult(ok, isAdult, age, playerNo, extraJson));
        }
    }

    /** The host's real-name check: re-delivers the last real-name result of the current user. */
    public void callRealNameRealNameAuthentication() {
        if (lastRealName != null) {
            lastRealName.run();
        }
    }

    public void onAntiAddictionData(final U8AntiData data) {
        if (anti != null) {
            runOnMainThread(() -> anti.onAntiAddictionData(data));
        }
    }

    // ---- Application hooks: no plugin here has Application-level work

    public void onAppCreate(Application app) {
    }

    public void onAppAttachBaseContext(Application app, Context base) {
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
    }

    // ---- Activity lifecycle, fanned out to every registered callback

    public void setActivityCallback(IActivityCallback callback) {
        callbacks.add(callback);
    }

    public void onCreate() {
        for (IActivityCallback c : callbacks) c.onCreate();
    }

    public void onStart() {
        for (IActivityCallback c : callbacks) c.onStart();
    }

    public void onRestart() {
        for (IActivityCallback c : callbacks) c.onRestart();
    }

    public void onResume() {
        for (IActivityCallback c : callbacks) c.onResume();
    }

    public void onPause() {
        for (IActivityCallback c : callbacks) c.onPause();
    }

    public void onStop() {
        for (IActivityCallback c : callbacks) c.onStop();
    }

    public void onDestroy() {
        for (IActivityCallback c : callbacks) c.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback c : callbacks) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback c : callbacks) c.onNewIntent(intent);
    }

    public void onBackPressed() {
        for (IActivityCallback c : callbacks) c.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback c : callbacks) c.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback c : callbacks) c.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // IActivityCallback has no window events; nothing listens for them.
    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
