/*
 * Keeps at most one progress dialog in a static field. showLoading creates it unless one is
 * already showing, and hideLoading dismisses it and forgets it.
 */
package com.game.sdk.ui.utils;

import android.app.Activity;

import com.game.sdk.ui.activities.dialog.SimpleProgressDialog;

/**
 * One loading dialog at a time, shared by every screen.
 */
public class UGLoadingUtils {

    private static SimpleProgressDialog dialog;

    public static void showLoading(Activity activity) {
        // A dialog that still exists but is no longer showing gets replaced by a new one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new SimpleProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog == null) {
            return;
        }
        // Any error from dismiss is printed and the field is still cleared, so the next
        // showLoading builds a fresh dialog.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
