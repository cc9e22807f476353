/*
 * One lazily created receiver for activity lifecycle, result, permission and configuration
 * callbacks. Every method body is empty, so a call forwarded here has no effect and returns at
 * once.
 */
package com.game.sdk.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Receives the activity callbacks that SDKManager forwards. Nothing in this app listens to them.
 */
public class ActivityLifeCycleManager {

    private static ActivityLifeCycleManager instance;

    private ActivityLifeCycleManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ActivityLifeCycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifeCycleManager();
        }
        return instance;
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity context) {
    }

    public void onStart(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onNewIntent(Activity context, Intent intent) {
    }

    public void onDestroy(Activity context) {
    }

    public void onRestart(Activity context) {
    }

    public void onBackPressed(Activity context) {
    }

    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }

    public void attachBaseContext(Activity context, Context newBase) {
    }

    public void onRequestPermissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }
}
