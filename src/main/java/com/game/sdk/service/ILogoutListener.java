/*
 * A single no-argument callback, fired when the user logs out.
 */
package com.game.sdk.service;

/**
 * Called when the user logs out from the user center.
 */
public interface ILogoutListener {

    void onLogout();
}
