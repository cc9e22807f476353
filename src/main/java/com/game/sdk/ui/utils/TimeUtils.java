/*
 * Formats epoch milliseconds as a local date and time string with minute precision.
 */
package com.game.sdk.ui.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 上次登录时间, e.g. "2024-05-01 12:30"
     */
    public static String formatLastTime(Context context, long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
