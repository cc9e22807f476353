/*
 * Callback for one api call, typed by T, the data a success delivers.
 */
package com.game.sdk.api;

/**
 * Result of one api call.
 */
public interface IApiListener<T> {

    void onSuccess(T data);

    void onFailed(int code, String msg);
}
