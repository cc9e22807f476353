package com.u8.sdk.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for the U8 framework's HTTP helper: an asynchronous GET over OkHttp. */
public class U8HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /** GETs url with params as the query string; the body and HTTP code (or the error) go to cb. */
    public static void get(String url, Map<String, String> params, final U8HttpCallback cb) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onError(e, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cb.onResponse(response.body().string(), response.code());
            }
        });
    }
}
