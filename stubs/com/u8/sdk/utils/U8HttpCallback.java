package com.u8.sdk.utils;

/** Stand-in for the U8 framework's HTTP result listener; called on a worker thread. */
public interface U8HttpCallback {
    void onResponse(String body, int code);

    void onError(Exception e, int code);
}
