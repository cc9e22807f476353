package com.higame.nohttp;

/** Stand-in for the NoHttp client's logger settings: nothing here logs through it. */
public class Logger {
    public static void setDebug(boolean debug) {
    }

    public static void setTag(String tag) {
    }
}
