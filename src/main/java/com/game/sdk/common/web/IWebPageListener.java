/*
 * Notified when a web page starts loading and when it finishes.
 */
package com.game.sdk.common.web;

public interface IWebPageListener {

    void onPageStarted();

    void onPageFinished();
}
