/*
 * Callback that tells the game, with the order, whether a payment succeeded, failed or was
 * cancelled.
 */
package com.game.sdk.service.pay;

import com.game.sdk.data.UOrder;

/**
 * Pay result for the game.
 */
public interface IPayListener {

    void onPaySuccess(UOrder order);

    void onPayFailed(UOrder order, String msg);

    void onPayCanceled(UOrder order);
}
