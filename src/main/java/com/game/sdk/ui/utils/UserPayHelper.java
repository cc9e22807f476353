/*
 * Lazily created singleton subclass of UserCenterHelper, kept in its own static instance field.
 */
package com.game.sdk.ui.utils;

/**
 * The pay page's own WebView and handler, apart from the user center's.
 */
public class UserPayHelper extends UserCenterHelper {
    private static UserPayHelper instance;

    public static UserPayHelper getInstance() {
        if (instance == null) {
            instance = new UserPayHelper();
        }
        return instance;
    }
}
