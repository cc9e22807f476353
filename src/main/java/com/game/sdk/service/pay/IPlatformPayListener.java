/*
 * Callback from a single pay channel: success, failure with a message, or cancel, with no order
 * attached.
 */
package com.game.sdk.service.pay;

/**
 * Result of one pay channel (Alipay, WeChat, ...).
 */
public interface IPlatformPayListener {

    void onPaySuccess();

    void onPayFailed(String msg);

    void onPayCanceled();
}
