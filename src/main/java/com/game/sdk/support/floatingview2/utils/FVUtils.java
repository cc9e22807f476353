/*
 * Sets an ImageView's image alpha (0–255) where the platform supports it; returns false only for a
 * null view, and returns true unchanged on older releases.
 */
package com.game.sdk.support.floatingview2.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.ImageView;

public class FVUtils {

    @SuppressLint("NewApi")
    public static boolean setImageAlpha(ImageView imageView, int alpha) {
        if(imageView == null){
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        }
        return true;
    }
}
