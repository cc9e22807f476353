/*
 * Receives the response body text of a form POST, or a failure without details.
 */
package com.game.sdk.common.http;

public interface IHttpClientListener {

    void onSuccess(String body);

    /**
     * Network error or a non-2xx response.
     */
    void onFail();
}
