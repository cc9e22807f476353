/*
 * Serves as the SDK's entry point. Init runs as a chain: a protocol dialog, then a permission
 * dialog, then a device registration call to the server. The resulting state gates login, payment
 * and role data upload. The int state moves from none to initializing to initialized, then to
 * login and login success; a login failure or a logout drops it back to initialized. A login asked
 * for before init finishes is remembered and replayed once the server accepts the device. Activity
 * lifecycle calls are forwarded to LoginManager, ActivityLifeCycleManager and UGPermission.
 */
package com.game.sdk.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.DeviceApi;
import com.game.sdk.api.impl.RoleApi;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.activity.ActivityLifeCycleManager;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.permission.UGPermission;
import com.game.sdk.common.utils.ApkHelper;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.config.UGConfig;
import com.game.sdk.data.UDevice;
import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.hotcloud.U8QiYuHotCloud;
import com.game.sdk.plugin.UGPlugins;
import com.game.sdk.plugin.analytics.UGAnalytics;
import com.game.sdk.service.login.ILoginListener;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPayListener;
import com.game.sdk.service.pay.PayManager;
import com.game.sdk.store.UserStore;
import com.game.sdk.support.oaid.IOAIDResultListener;
import com.game.sdk.support.oaid.OAIDHelper;
import com.game.sdk.ui.activities.FindPasswordActivity;
import com.game.sdk.ui.activities.dialog.PermissionDialog;
import com.game.sdk.ui.activities.dialog.ProtocolDialog;
import com.game.sdk.ui.activities.dialog.UpdateDialog;
import com.game.sdk.ui.utils.UserCenterHelper;
import com.game.sdk.utils.DeviceUtils;

import java.util.Locale;

/**
 * sdk服务管理
 */
public class SDKManager {

    private static SDKManager instance;

    /**
     * Built in doInit and reused by updateDevice, which adds the OAID and sends it again; it stays
     * null until doInit passes validation.
     */
    private UDevice deviceInfo;
    /**
     * Request code for the network permission request; the result comes back through
     * onRequestPermissionResult, which hands it to UGPermission.
     */
    private final int PERMISSION_REQ_CODE = 20211215;

    /**
     * login can restart init by itself only after doInit has stored these two values; before that,
     * the restart throws from the validation check.
     */
    private UInitParams initParams;
    private IInitListener initListener;

    /**
     * The states are ordered so that doInit can refuse any call once state is at least
     * STATE_INITIALIZING.
     */
    private final int STATE_NONE = 0;
    private final int STATE_INITIALIZING = 1;
    private final int STATE_INITIALIZED = 2;
    private final int STATE_LOGIN = 3;
    private final int STATE_LOGIN_SUC = 4;

    private int state;

    /**
     * Set by login while init is missing or still running. The init success handler clears it and
     * replays login with currActivity and lastLoginListener, in place of the update check.
     */
    private boolean loginAfterInit;
    /**
     * When false, init skips the protocol dialog and goes straight to the permission step.
     */
    private boolean canFirstShowProtocol = true;

    /**
     * Start time of the last login. A second login within 2000 ms, while state is still
     * STATE_LOGIN, is ignored.
     */
    private long lastOpTime;
    private Activity currActivity;
    private ILoginListener lastLoginListener;

    private ILogoutListener logoutListener;

    private SDKManager() {
        loginAfterInit = false;
        canFirstShowProtocol = true;
    }

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * 游戏触发退出登录后调用
     */
    public void onLogout() {
        this.state = STATE_INITIALIZED;
        LoginManager.getInstance().logout();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /**
     * 设置是否游戏自动登录
     */
    public void switchAutoLogin(boolean autoLogin) {
        UserStore.getInstance().saveAutoLoginState(autoLogin);
    }

    /**
     * 设置是否第一次就显示用户协议界面
     */
    public void setFirstShowProtocol(boolean canShow) {
        this.canFirstShowProtocol = canShow;
    }

    /**
     * 初始化
     */
    public void init(final Activity context, final UInitParams params, final IInitListener listener) {
        // Init is asynchronous: the protocol step leads to the permission step, and that step
        // calls doInit.
        showProtocolDialog(context, params, listener);
    }

    private void showProtocolDialog(Activity context, UInitParams params, IInitListener listener) {
        // With the protocol dialog turned off, the permission step runs at once on the caller's
        // thread.
        if (!canFirstShowProtocol) {
            Log.d("XSDK", "sdk init begin. begin to check permission...");
            checkPermission(context, params, listener);
            return;
        }

        ProtocolDialog.showDialogFirst(context, params, new ProtocolDialog.IConfirmListener() {
            @Override
            public void onConfirm() {
                Log.d("XSDK", "sdk init begin. begin to check permission...");
                // Posting to the UI thread keeps the permission dialog on the thread Android needs
                // for UI work, whichever thread the confirm callback arrived on.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkPermission(context, params, listener);
                    }
                });
            }

            @Override
            public void onReqProtocolUrlsFailed(int code, String msg) {
                // A failed protocol URL request resets state and reports init failure with code 1,
                // the same code that doInit uses.
                state = STATE_NONE;
                Log.e("XSDK", "sdk init protocol failed. code:" + code + ";msg:" + msg);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitFailed(1, msg);
                    }
                });
            }
        });
    }

    /**
     * 执行初始化
     */
    public void doInit(final Activity context, final UInitParams initParams, final IInitListener listener) {
        // Bad input throws instead of calling the listener, which may itself be null here. State
        // is set to STATE_NONE first, so a later login tries init again.
        if (listener == null || initParams == null || TextUtils.isEmpty(initParams.getAppID()) || TextUtils.isEmpty(initParams.getAppKey())) {
            state = STATE_NONE;
            throw new RuntimeException("init params not valid.");
        }
        // The permission callback, a login replay and a direct game call can all reach doInit;
        // only a call made in STATE_NONE goes ahead.
        if (state >= STATE_INITIALIZING) {
            Log.w("XSDK", "sdk now is initialing or already initialized. please don't repeat initialize. curr state:" + state);
            return;
        }
        // These are stored before anything can fail, so after a failure login can rerun init with
        // the same params and listener.
        this.initParams = initParams;
        this.initListener = listener;
        this.state = STATE_INITIALIZING;

        Log.d("XSDK", "begin to load plugins.");
        try {
            // Plugins are loaded before onInitBegin, so analytics plugins are already registered
            // when it fires. A plugin loading error does not stop init.
            UGPlugins.getInstance().initPlugins(UGApplicationWrapper.getCurrApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UGAnalytics.getInstance().onInitBegin();

        GlobalConfig.getInstance().setInitParams(initParams);
        try {
            deviceInfo = new UDevice();
            deviceInfo.setDeviceID(DeviceUtils.getDeviceID(context, ""));
            deviceInfo.setDeviceType(Build.MODEL);
            deviceInfo.setOsVersion(Build.VERSION.SDK_INT + "");
            deviceInfo.setScreenWidth(DeviceUtils.getScreenWidth(context) + "");
            deviceInfo.setScreenHeight(DeviceUtils.getScreenHeight(context) + "");
            deviceInfo.setLanguage(Locale.getDefault().getLanguage());
            deviceInfo.setOsType(1);
            // The OAID, IMEI and Android ID start empty; updateDevice fills in the OAID later and
            // sends the device again.
            deviceInfo.setOaid("");
            deviceInfo.setImei("");
            deviceInfo.setAndroidID("");
            // This replaces the Build.MODEL value set above with DeviceUtils.getModel.
            deviceInfo.setDeviceType(DeviceUtils.getModel(context));
            deviceInfo.setMac(DeviceUtils.getMacAddress(context));
            // State and GlobalConfig are updated on the callback's own thread; only the steps that
            // reach the game are posted to the UI thread.
            DeviceApi.init(deviceInfo, new IApiListener<UGConfig>() {
                @Override
                public void onSuccess(UGConfig config) {
                    state = STATE_INITIALIZED;
                    Log.d("XSDK", "sdk init success.");
                    GlobalConfig.getInstance().setConfig(config);
                    UGAnalytics.getInstance().onInitSuc();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitSuccess();
                            // Called after onInitSuccess; it fetches the OAID, starts tracking and
                            // sends the device update.
                            updateDevice(context);
                            //创建用户中心webView
                            UserCenterHelper.getInstance().instanceWebView(UGApplicationWrapper.getCurrApplication());

                            if (loginAfterInit) {
                                loginAfterInit = false;
                                login(currActivity, lastLoginListener);
                            } else {
                                checkUpdate(context);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    state = STATE_NONE;
                    Log.e("XSDK", "sdk init failed. code:" + code + ";msg:" + msg);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitFailed(1, msg);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the device info or starting the request are
            // reported at once on the caller's thread, unlike the asynchronous failures above.
            state = STATE_NONE;
            listener.onInitFailed(1, "sdk init failed with exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Tracking is started whatever the OAID outcome, with null when no OAID was found. Only a
     * valid OAID leads to a second DeviceApi.update that carries it. Errors here are logged and
     * never reported to the game.
     */
    private void updateDevice(final Activity context) {
        if (deviceInfo == null) {
            return;
        }
        try {
            OAIDHelper.fetchOAID(context, new IOAIDResultListener() {
                @Override
                public void onOAIDValid(final String oaid) {
                    deviceInfo.setOaid(oaid);
                    //初始化热云数据统计
                    U8QiYuHotCloud.getInstance().initHotCloud(context, oaid);
                    DeviceApi.update(deviceInfo, new IApiListener() {
                        @Override
                        public void onSuccess(Object o) {
                            Log.d("XSDK", "update device info success. oaid:" + oaid + ";device id:" + deviceInfo.getDeviceID());
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.w("XSDK", "update device info failed. code:" + code + ";msg:" + msg);
                        }
                    });
                }

                @Override
                public void onOAIDFailed() {
                    //初始化热云数据统计
                    U8QiYuHotCloud.getInstance().initHotCloud(context, null);
                    Log.w("XSDK", "oaid fetch failed.");
                }
            });
        } catch (Exception e) {
            Log.e("XSDK", "updateDevice failed with exception:" + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the update dialog only when the installed versionCode is strictly lower than the
     * server's. For example, installed 12 against server 13 shows it, while 13 against 13 does
     * not. The check is skipped when the server config has no version.
     */
    private void checkUpdate(Activity activity) {
        Log.d("XSDK", "begin to check apk version update...");
        if (GlobalConfig.getInstance().getVersion() == null) {
            Log.w("XSDK", "apk version check ignored. version is null.");
            return;
        }
        long netCode = GlobalConfig.getInstance().getVersion().getVersionCode();
        if (ApkHelper.getVersionCode(activity, activity.getPackageName()) < netCode) {
            UpdateDialog.show(activity, GlobalConfig.getInstance().getVersion());
        }
    }

    // region 渠道登录

    /**
     * 渠道登录
     */
    public void login(final Activity context, final ILoginListener listener) {
        // Saved first, so a queued login is replayed with the latest activity and listener.
        this.currActivity = context;
        this.lastLoginListener = listener;
        if (state == STATE_NONE) {
            loginAfterInit = true;
            Log.w("XSDK", "sdk now is not initialized. sdk will auto call login after initialized.");
            doInit(currActivity, initParams, initListener);
            return;
        } else if (state == STATE_INITIALIZING) {
            loginAfterInit = true;
            Log.w("XSDK", "sdk now is initializing. sdk will auto call login after initializing.");
            return;
        } else if (state == STATE_LOGIN && System.currentTimeMillis() - lastOpTime < 2000) {
            Log.w("XSDK", "sdk now is login, please don't login repeat. just ignore.");
            return;
        }
        if (state == STATE_NONE) {
            Log.e("XSDK", "sdk now is not inited.");
            listener.onLoginFailed(-1, "sdk is not initialized");
            return;
        }
        this.state = STATE_LOGIN;
        this.lastOpTime = System.currentTimeMillis();
        // Results are passed on from the thread LoginManager uses. A failure puts state back to
        // STATE_INITIALIZED so login can be tried again at once. A success also reports the user's
        // uid to tracking after the game's listener has run.
        LoginManager.getInstance().login(context, new ILoginListener() {

            @Override
            public void onLoginSuccess(UUser user) {
                state = STATE_LOGIN_SUC;
                if (listener != null) {
                    listener.onLoginSuccess(user);
                }
                //上报登录成功
                U8QiYuHotCloud.getInstance().setLoginSuccessBusiness(user.getUid());
            }

            @Override
            public void onLoginFailed(int code, String message) {
                state = STATE_INITIALIZED;
                if (listener != null) {
                    listener.onLoginFailed(code, message);
                }
            }
        });
    }
    // endregion

    // region 渠道注销登录
    public void logout(Activity context) {
        // Unlike onLogout, this does not call logoutListener.
        LoginManager.getInstance().logout();
        state = STATE_INITIALIZED;
    }
    // endregion

    // region 游戏数据上报
    public void submitGameData(final Activity context, URoleData data) {
        // Analytics gets the event for types 1 (create role), 2 (enter game) and 3 (level up) even
        // when no user is logged in. The two try blocks are separate, so an analytics exception
        // does not block the upload below.
        try {
            // A null type throws when it is unboxed for the switch and is caught; the validity
            // check below then rejects it.
            switch (data.getType()) {
                case 1:
                    UGAnalytics.getInstance().onCreateRole(data);
                    break;
                case 2:
                    UGAnalytics.getInstance().onEnterGame(data);
                    Integer.parseInt(data.getVip());
                    break;
                case 3:
                    UGAnalytics.getInstance().onLevelup(data);
                    break;
            }
        } catch (Exception e) {
            Log.e("XSDK", "submitGameData failed with exception. msg:" + e.getMessage());
            e.printStackTrace();
        }
        try {
            // The server upload needs a logged-in user, a positive type and non-empty server and
            // role IDs.
            if (!LoginManager.getInstance().isLogin()) {
                Log.e("XSDK", "submitGameData failed. curr no login.");
                return;
            }
            if (data.getType() == null || data.getType() <= 0 || TextUtils.isEmpty(data.getServerID()) || TextUtils.isEmpty(data.getRoleID())) {
                Log.e("XSDK", "submitGameData failed. invalid params.");
                return;
            }
            // The upload is tagged with the logged-in uid and the device ID; its result is only
            // logged.
            RoleApi.upload(data, LoginManager.getInstance().getCurrLoginUser().getUid(), DeviceUtils.getDeviceID(context), new IApiListener() {
                @Override
                public void onSuccess(Object o) {
                    Log.d("XSDK", "submitGameData success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.e("XSDK", "submitGameData failed. msg:" + msg);
                }
            });
        } catch (Exception e) {
            Log.e("XSDK", "submitGameData failed with exception. msg:" + e.getMessage());
            e.printStackTrace();
        }
    }
    // endregion

    // region 支付
    public void pay(Activity context, UOrder order, IPayListener payListener) {
        // Without a login, a tip is shown and payListener is never called.
        if (!LoginManager.getInstance().isLogin()) {
            ResourceUtils.showTip(context, "R.string.ug_login_invalid");
            return;
        }
        PayManager.getInstance().pay(context, order, payListener);
    }
    // endregion

    // region 退出
    public void exit(Activity context) {
        // Exit only forwards to LoginManager.onDestroy and leaves the SDK state as it is.
        LoginManager.getInstance().onDestroy();
    }
    // endregion

    // region 浮窗操作
    public void showFloatView(Activity context) {
        LoginManager.getInstance().showFloatingView(context);
    }

    public void hideFloatView(Activity context) {
        LoginManager.getInstance().hideFloatingView();
    }

    public void showUseCenterView(Activity context) {
        LoginManager.getInstance().showUseCenterView(context);
    }
    // endregion

    // region 弹出 用户协议 / 隐私政策
    public void showProtocolUserAndPrivateView(Activity context) {
        ProtocolDialog.showDialogCanRefuse(context);
    }

    /**
     * 查看个人信息收集清单
     */
    public void showPersonalInfoCollList(Activity context) {
        // The URL comes from the server config held in GlobalConfig, so it is available only after
        // a successful init.
        Uri uri = Uri.parse(GlobalConfig.getInstance().getPersonalInfoCollListUrl()); //指定网址
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);          //指定Action
        context.startActivity(intent);
    }
    // endregion

    // region 生命周期
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // The host activity must forward each lifecycle hook. LoginManager receives only start,
        // stop, resume and pause.
        ActivityLifeCycleManager.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    public void onCreate(Activity context) {
        ActivityLifeCycleManager.getInstance().onCreate(context);
    }

    public void onStart(Activity context) {
        LoginManager.getInstance().onStart(context);
        ActivityLifeCycleManager.getInstance().onStart(context);
    }

    public void onStop(Activity context) {
        LoginManager.getInstance().onStop(context);
        ActivityLifeCycleManager.getInstance().onStop(context);
    }

    public void onResume(Activity context) {
        LoginManager.getInstance().onResume(context);
        ActivityLifeCycleManager.getInstance().onResume(context);
    }

    public void onPause(Activity context) {
        LoginManager.getInstance().onPause(context);
        ActivityLifeCycleManager.getInstance().onPause(context);
    }

    public void onNewIntent(Activity context, Intent intent) {
        ActivityLifeCycleManager.getInstance().onNewIntent(context, intent);
    }

    public void onDestroy(Activity context) {
        ActivityLifeCycleManager.getInstance().onDestroy(context);
    }

    public void onRestart(Activity context) {
        ActivityLifeCycleManager.getInstance().onRestart(context);
    }

    public void onBackPressed(Activity context) {
        ActivityLifeCycleManager.getInstance().onBackPressed(context);

    }

    public void onConfigurationChanged(Activity context, Configuration newConfig) {
        ActivityLifeCycleManager.getInstance().onConfigurationChanged(context, newConfig);
    }

    public void attachBaseContext(Activity context, Context newBase) {
        ActivityLifeCycleManager.getInstance().attachBaseContext(context, newBase);
    }

    public void onRequestPermissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // UGPermission gets the result before ActivityLifeCycleManager; this is how the request
        // made in checkPermission gets its answer.
        UGPermission.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        ActivityLifeCycleManager.getInstance().onRequestPermissionResult(context, requestCode, permissions, grantResults);
    }

    // endregion

    // region 客服相关
    public void showKeFu(Activity context) {
        // Customer service reuses FindPasswordActivity and switches it with the kefu extra set to
        // true.
        Intent intent = new Intent(context, FindPasswordActivity.class);
        intent.putExtra("kefu", true);
        context.startActivity(intent);
    }

    public void logoutKeFu() {
    }
    // endregion

    // region 动态权限
    private void checkPermission(final Activity context, final UInitParams params, final IInitListener listener) {
        // The notice shows once; the network permissions are then asked for, and init goes on.
        PermissionDialog.showDialogFirst(context, params, new PermissionDialog.IPermissionListener() {
            @Override
            public void onConfirm() {
                // Only the network permissions are asked for. Whatever the user answers, onResult
                // goes on to doInit, so init does not depend on the grant.
                String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
                UGPermission.getInstance().requestPermissions(context, PERMISSION_REQ_CODE, permissions, new UGPermission.IPermissionListener() {
                    @Override
                    public void onResult(boolean allGranted) {
                        doInit(context, params, listener);
                    }
                });
            }
        });
    }
    // endregion
}
