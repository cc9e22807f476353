/*
 * Reads app metadata from the PackageManager, and text or properties files from the APK assets.
 * Failures are logged and become 0, an empty map or null instead of an exception.
 */
package com.game.sdk.common.utils;

import android.content.Context;

import com.game.sdk.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApkHelper {

    /**
     * versionCode of an installed package; 0 if it is not installed.
     */
    public static int getVersionCode(Context context, String pkg) {
        try {
            // Any exception, not only a missing package, is logged and turned into 0.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            Log.e("XSDK", "getVersionCode failed. pkg:" + pkg, e);
            return 0;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Reads a java properties file from assets; empty if it is missing.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties props = new Properties();
            props.load(in);
            for (String key : props.stringPropertyNames()) {
                map.put(key, props.getProperty(key));
            }
        } catch (IOException e) {
            // If load fails, nothing has been copied yet and the empty map is returned.
            Log.e("XSDK", "load asset " + assetName + " failed", e);
        }
        return map;
    }

    /**
     * The whole asset as UTF-8 text; null if it is missing.
     */
    public static String loadAssetFile(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w("XSDK", "load asset " + assetName + " failed. " + e.getMessage());
            return null;
        }
    }
}
