/*
 * Callback for sdk initialization: success, or failure with a code and a message.
 */
package com.game.sdk.service;

public interface IInitListener {

    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
