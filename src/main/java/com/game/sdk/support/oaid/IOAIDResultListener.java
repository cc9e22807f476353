/*
 * Callback for an OAID lookup: the id when a valid one is found, otherwise a failure with no
 * detail.
 */
package com.game.sdk.support.oaid;

public interface IOAIDResultListener {

    void onOAIDValid(String oaid);

    void onOAIDFailed();
}
