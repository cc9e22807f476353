/*
 * Static helper that passes an intent and a request code to the given activity's
 * startActivityForResult, so the result comes back to that activity.
 */
package com.game.sdk.ui.base;

import android.content.Intent;

/**
 * Starts activities for a result on behalf of a fragment activity.
 */
public class BaseDispatchFragment {

    public static void startActivityForResult(BaseFragmentActivity activity, Intent intent, int reqCode) {
        activity.startActivityForResult(intent, reqCode);
    }
}
