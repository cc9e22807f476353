package com.reyun.tracking.sdk;

import android.app.Application;

/** Stand-in for the ad-tracking SDK: no tracking service here, events are dropped. */
public class Tracking {
    public static void initWithKeyAndChannelId(Application application, InitParameters params) {
    }

    public static void setRegisterWithAccountID(String accountId) {
    }

    public static void setLoginSuccessBusiness(String accountId) {
    }
}
