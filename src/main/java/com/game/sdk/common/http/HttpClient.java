/*
 * Sends a form-encoded POST asynchronously and reports the outcome to an IHttpClientListener. post
 * turns the map into form fields and enqueues the request on one shared OkHttpClient. A network
 * error, a non-2xx status or an unreadable body goes to onFail, and a 2xx body goes to onSuccess.
 * The single lazily created instance holds that OkHttpClient, so all posts share its connection
 * pool and threads.
 */
package com.game.sdk.common.http;

import com.game.sdk.common.log.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous form POST. Listener calls arrive on an OkHttp worker thread.
 */
public class HttpClient {

    private static HttpClient instance;

    /**
     * Reused for every post; OkHttp keeps its connection pool and dispatcher threads inside this
     * object.
     */
    private final OkHttpClient client = new OkHttpClient();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, final IHttpClientListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are added in the map's iteration order, and every entry becomes one name=value
        // form field.
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("XSDK", "http post failed. url:" + call.request().url(), e);
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // The whole body is read into memory as a string before the listener sees
                        // it.
                        listener.onSuccess(response.body().string());
                    } else {
                        Log.e("XSDK", "http post failed. url:" + call.request().url() + "; code:" + response.code());
                        listener.onFail();
                    }
                } catch (IOException e) {
                    // A body that breaks off is a failure too; OkHttp would only log it.
                    Log.e("XSDK", "http post failed. url:" + call.request().url(), e);
                    listener.onFail();
                } finally {
                    // Closing in finally releases the connection on every path, including an error
                    // status and a failed read.
                    response.close();
                }
            }
        });
    }
}
