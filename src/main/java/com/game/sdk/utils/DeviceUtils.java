/*
 * Device facts for the sdk: a generated id persisted through StoreUtils, the screen size, the
 * model, and the wlan0 hardware address.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.common.utils.StoreUtils;

import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceUtils {

    private static final String KEY_DEVICE_ID = "ug.store.deviceid";

    /**
     * A random id made on first use and kept across starts.
     */
    public static String getDeviceID(Context context) {
        String id = StoreUtils.getString(context, KEY_DEVICE_ID);
        // An empty stored value counts as missing, so a new id is made and saved; later calls
        // return the saved one.
        if (TextUtils.isEmpty(id)) {
            // A UUID string is 36 characters; removing its four dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            StoreUtils.putString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * Same as getDeviceID(context); the stored id never falls back to dflt.
     */
    public static String getDeviceID(Context context, String dflt) {
        return getDeviceID(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    /**
     * MAC of wlan0; "" if there is none.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            // With no interface, or no hardware address, control falls through to the empty
            // result.
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte prints as two uppercase hex digits, with negative bytes shown
                    // unsigned and colons in between. Bytes 0x0A and -1 give "0A:FF", a six-byte
                    // address gives 17 characters, and an empty array gives "".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lookup errors are printed and also end here.
        return "";
    }
}
