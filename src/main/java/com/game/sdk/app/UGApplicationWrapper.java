/*
 * Static hooks that the host Application forwards. Each hook records the app so getCurrApplication
 * can return it, and onCreate then hands the app to GlobalConfig's loadLocalParams.
 */
package com.game.sdk.app;

import android.app.Application;
import android.content.Context;

/**
 * Application hooks of the sdk; keeps the current Application.
 */
public class UGApplicationWrapper {

    /**
     * Null until the host forwards onAttachBaseContext or onCreate; onAttachBaseContext sets it
     * earlier than onCreate does.
     */
    private static Application currApplication;

    public static Application getCurrApplication() {
        return currApplication;
    }

    public static void onAttachBaseContext(Application app, Context base) {
        currApplication = app;
    }

    public static void onCreate(Application app) {
        currApplication = app;
        GlobalConfig.getInstance().loadLocalParams(app);
    }

    public static void onTerminate(Application app) {
    }
}
