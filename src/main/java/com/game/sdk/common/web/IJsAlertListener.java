/*
 * Receives the text of a page's JavaScript alert and the JsResult to settle.
 */
package com.game.sdk.common.web;

import android.webkit.JsResult;

public interface IJsAlertListener {

    /**
     * The listener must confirm or cancel the result.
     */
    void onJsAlert(String msg, JsResult result);
}
