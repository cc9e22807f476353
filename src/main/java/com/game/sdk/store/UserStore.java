/*
 * Persists the auto-login switch through StoreUtils under one fixed key. It uses the current
 * application as the context, so the value can be read or written without an activity.
 */
package com.game.sdk.store;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.utils.StoreUtils;

/**
 * User settings kept on the device.
 */
public class UserStore {

    private static final String KEY_AUTO_LOGIN = "ug.store.autologin";

    private static UserStore instance;

    private UserStore() {
    }

    public static UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }
        return instance;
    }

    /**
     * Overwrites any earlier value, which getAutoLoginState then returns on later starts.
     */
    public void saveAutoLoginState(boolean autoLogin) {
        StoreUtils.putBoolean(UGApplicationWrapper.getCurrApplication(), KEY_AUTO_LOGIN, autoLogin);
    }

    /**
     * On unless the user turned it off.
     */
    public boolean getAutoLoginState() {
        return StoreUtils.getBoolean(UGApplicationWrapper.getCurrApplication(), KEY_AUTO_LOGIN, true);
    }
}
