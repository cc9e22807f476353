/*
 * Callback that receives the response as a JSONObject, or a failure code with its message.
 */
package com.game.sdk.api;

import org.json.JSONObject;

/**
 * Parsed server response of an ApiRequest.
 */
public interface IResponseCallback {

    void onSuccess(JSONObject response);

    void onFailed(int code, String msg);
}
