/*
 * Looks up resource ids from names of the form R.type.name in the app package. View lookups,
 * toasts and main-thread posting are built on that lookup.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

/**
 * Resources looked up by name: "R.type.name".
 */
public class ResourceUtils {

    /**
     * Id of "R.type.name" in the app package; 0 if missing.
     */
    public static int getResourceID(Context context, String name) {
        // Splitting with limit 3 turns R.string.app_name into type string and name app_name; a
        // name with fewer than two dots throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.", 3);
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // A missing name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getResourceID(context, name));
    }

    public static <T extends View> T getViewByParent(View parent, String name) {
        return parent.findViewById(getResourceID(parent.getContext(), name));
    }

    public static <T extends View> T getViewByWindow(Window window, String name) {
        return window.findViewById(getResourceID(window.getContext(), name));
    }

    /**
     * Toasts a "R.string.x" resource, or the text as is.
     */
    public static void showTip(Context context, String msg) {
        showTipStr(context, msg.startsWith("R.string.") ? getString(context, msg) : msg);
    }

    public static void showTipStr(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void runOnUIThread(Runnable runnable) {
        // Posts to the main looper, so the runnable runs later even when called from the main
        // thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void removeSelfFromParent(View view) {
        // Does nothing for null, for a detached view, or when the parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
