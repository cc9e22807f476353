package com.u8.sdk;

/** Stand-in for the U8 framework's "tip before login confirmed" listener. */
public interface IOnAntiLoginTipListener {
    void onSure();
}
