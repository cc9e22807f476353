/*
 * Small helpers: a lookup of application meta-data, running work on a fresh thread, and masking
 * phone numbers for display.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.game.sdk.common.log.Log;

public class GUtils {

    /**
     * Application meta-data as text (a number such as 12 is stored as an Integer); null if absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle and a missing key both give null; any other value becomes
            // text via String.valueOf.
            if (meta == null || meta.get(key) == null) {
                return null;
            }
            return String.valueOf(meta.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("XSDK", "getMetaData failed. key:" + key, e);
            return null;
        }
    }

    public static void runInThread(Runnable runnable) {
        // Each call starts a new unpooled thread; nothing waits for it or catches what it throws.
        new Thread(runnable).start();
    }

    /**
     * Masks the middle four digits of an 11-digit phone number; other text is returned as is.
     */
    public static String markPhone(String text) {
        // Only a 1 followed by ten digits is masked; null also passes through unchanged.
        if (text == null || !text.matches("1\\d{10}")) {
            return text;
        }
        // Keeps the first three and the last four digits, so 13800000000 becomes 138****0000.
        return text.substring(0, 3) + "****" + text.substring(7);
    }
}
