package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for the U8 framework's helpers: request time and application meta-data. */
public class SDKTools {
    /** Epoch seconds. */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The application meta-data value as a string (numbers are stored as Integer), or null. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
