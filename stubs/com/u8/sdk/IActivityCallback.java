package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/** Stand-in for the U8 framework's Activity-lifecycle listener that plugins register. */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
