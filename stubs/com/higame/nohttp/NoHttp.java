package com.higame.nohttp;

import android.content.Context;

/** Stand-in for the NoHttp client's setup: nothing in the app sends through it. */
public class NoHttp {
    public static void initialize(Context context) {
    }
}
