/*
 * Gives the game one entry point to the SDK: each public method hands its arguments unchanged to
 * the SDKManager singleton and returns nothing of its own. The class keeps no state apart from its
 * own lazily created instance, so init, login, pay, logout, role submission, the float view and
 * the info screens all run inside SDKManager. The on-prefixed methods, attachBaseContext and
 * onRequestPermissionResult relay the host Activity's lifecycle and system callbacks, so
 * SDKManager receives them along with the Activity that raised them.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.URoleData;
import com.game.sdk.service.IInitListener;
import com.game.sdk.service.ILogoutListener;
import com.game.sdk.service.SDKManager;
import com.game.sdk.service.login.ILoginListener;
import com.game.sdk.service.pay.IPayListener;

public class XPlatform {
    /**
     * Created on the first getInstance call and reused after that; it holds no fields, so it only
     * gives callers a fixed object to call through.
     */
    private static XPlatform instance;

    public static XPlatform getInstance() {
        if (instance == null) {
            instance = new XPlatform();
        }
        return instance;
    }

    /**
     * The flag is only passed through; whatever it changes is decided inside SDKManager.
     */
    public void setFirstShowProtocol(boolean isFirstShowProtocol){

        SDKManager.getInstance().setFirstShowProtocol(isFirstShowProtocol);
    }

    /**
     * Returns nothing; the outcome reaches the caller only through initListener, as SDKManager
     * reports it.
     */
    public void init(final Activity activity, UInitParams initParams, IInitListener initListener) {
        SDKManager.getInstance().init(activity, initParams, initListener);
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        SDKManager.getInstance().setLogoutListener(logoutListener);
    }

    /**
     * Any login outcome reaches the caller only through loginListener, never as a return value.
     */
    public void login(Activity activity, ILoginListener loginListener) {
        SDKManager.getInstance().login(activity, loginListener);
    }

    public void logout(Activity activity) {
        SDKManager.getInstance().logout(activity);
    }

    /**
     * The order and listener go straight to SDKManager.pay; any result reaches the caller only
     * through payListener.
     */
    public void pay(Activity activity, UOrder order, IPayListener payListener) {
        SDKManager.getInstance().pay(activity, order, payListener);
    }

    /**
     * Exposed as submit but calls SDKManager.submitGameData, so a search for one name will not
     * find the other.
     */
    public void submit(Activity activity, URoleData roleData) {
        SDKManager.getInstance().submitGameData(activity, roleData);
    }

    public void exit(Activity activity) {
        SDKManager.getInstance().exit(activity);
    }

    public void showFloatView(Activity activity) {
        SDKManager.getInstance().showFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        SDKManager.getInstance().hideFloatView(activity);
    }

    public void showUseCenterView(Activity activity) {
        SDKManager.getInstance().showUseCenterView(activity);
    }

    public void showProtocolUserAndPrivateView(Activity activity) {
        SDKManager.getInstance().showProtocolUserAndPrivateView(activity);
    }

    public void showPersonalInfoCollList(Activity activity) {
        SDKManager.getInstance().showPersonalInfoCollList(activity);
    }

    public void showKeFu(Activity activity) {
        SDKManager.getInstance().showKeFu(activity);
    }

    public void logoutKeFu() {
        SDKManager.getInstance().logoutKeFu();
    }

    /**
     * Passes requestCode, resultCode and data through untouched; any matching of codes happens in
     * SDKManager.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreate(Activity activity) {
        SDKManager.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        SDKManager.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        SDKManager.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        SDKManager.getInstance().onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SDKManager.getInstance().onNewIntent(activity, intent);
    }

    public void onStop(Activity activity) {
        SDKManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        SDKManager.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        SDKManager.getInstance().onRestart(activity);
    }

    public void onBackPressed(Activity activity) {
        SDKManager.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        SDKManager.getInstance().onConfigurationChanged(activity, configuration);
    }

    public void attachBaseContext(Activity activity, Context newBase) {
        SDKManager.getInstance().attachBaseContext(activity, newBase);
    }

    /**
     * The permissions and grantResults arrays are handed over as received, index for index.
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SDKManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }
}
