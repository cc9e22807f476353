package com.u8.sdk.utils;

import android.util.Log;

/** Stand-in for the U8 framework's logger (tag "U8SDK"). */
public class LogUtil {
    private static final String TAG = "U8SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
