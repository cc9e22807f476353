/*
 * Reports whether specific packages are installed by asking the PackageManager for their info.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkCheckUtils {

    public static boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so catching that
     * exception is the negative answer.
     */
    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
