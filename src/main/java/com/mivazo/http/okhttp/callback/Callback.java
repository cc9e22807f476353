/*
 * Base for download callbacks. Subclasses parse the response into T, passing through the request
 * id. inProgress is an optional hook that does nothing by default.
 */
package com.mivazo.http.okhttp.callback;

import okhttp3.Response;

/**
 * Turns a response into T; inProgress reports download progress on the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public void inProgress(float progress, long total, int id) {
    }
}
