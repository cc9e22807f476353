/*
 * Sends signed POST requests to the SDK server and turns each JSON reply into a success or a
 * numbered failure. Callers build an ApiRequest through Builder, which collects non-empty
 * parameters, then call execute. execute fills in appID, timestamp and sign unless they are
 * already present, resolves the path against the configured server base and posts through
 * HttpClient. The reply's code field is mapped from the S_CODE values the server sends to the
 * R_CODE values handed to IResponseCallback.
 */
package com.game.sdk.api;

import android.text.TextUtils;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.http.HttpClient;
import com.game.sdk.common.http.IHttpClientListener;
import com.game.sdk.common.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {
    /**
     * R_CODE values reach IResponseCallback; NETWORK_ERROR and RESPONSE_ERROR come from execute
     * itself, while FAIL and TOKEN_INVALID come from the server's code.
     */
    public static final int R_CODE_SUCCESS = 0;
    public static final int R_CODE_FAIL = 1;
    public static final int R_CODE_NETWORK_ERROR = 2;
    public static final int R_CODE_RESPONSE_ERROR = 3;
    public static final int R_CODE_EXCEPTION = 4;
    public static final int R_CODE_TOKEN_INVALID = 5;

    /**
     * Values of the code field in a server reply; execute maps them to the R_CODE set above.
     */
    public static final int S_CODE_SUCCESS = 0;
    public static final int S_CODE_FAILURE = 1;
    public static final int S_CODE_TOKEN_INVALID = 2;
    public static final int S_CODE_EXCEPTION = -1;


    private String url;
    private Map<String, String> params;

    private ApiRequest() {
    }

    public void execute(final IResponseCallback callback) {
        if (params == null) {
            params = new HashMap<>();
        }

        // Only absent keys are filled, so a caller that sets appID, timestamp or sign itself keeps
        // its own value.
        if (!params.containsKey("appID")) {
            params.put("appID", GlobalConfig.getInstance().getAppID());
        }
        if (!params.containsKey("timestamp")) {
            // Seconds, not milliseconds: 12345678 ms becomes "12345".
            params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        }
        // Runs after the two steps above, so the map handed to SignUtils already holds appID and
        // timestamp along with the caller's parameters.
        if (!params.containsKey("sign")) {
            params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
        }

        HttpClient.getInstance().post(getUrl(url), params, new IHttpClientListener() {
            @Override
            public void onSuccess(String msg) {
                com.game.sdk.common.log.Log.d("XSDK", "api request result. url:" + url + "; result:" + msg);
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // A reply without a code is read as 1, a failure. 0 succeeds, 2 becomes
                        // R_CODE_TOKEN_INVALID, and 1 or any other number becomes R_CODE_FAIL with
                        // the server's msg.
                        int code = jsonObject.optInt("code", S_CODE_FAILURE);
                        String serverMsg = jsonObject.optString("msg", "");
                        switch (code) {
                            case S_CODE_SUCCESS:
                                callback.onSuccess(jsonObject);
                                break;
                            case S_CODE_TOKEN_INVALID:
                                callback.onFailed(R_CODE_TOKEN_INVALID, serverMsg);
                                break;
                            case S_CODE_FAILURE:
                            default:
                                callback.onFailed(R_CODE_FAIL, serverMsg);
                                break;
                        }
                    } catch (Exception e) {
                        // Catches unreadable JSON and also any exception thrown from inside
                        // callback.onSuccess; both are reported as R_CODE_RESPONSE_ERROR.
                        com.game.sdk.common.log.Log.e("XSDK", "api request failed", e);
                        callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                    }
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onFailed(R_CODE_NETWORK_ERROR, "api request failed. network error");
                }
            }
        });
    }

    protected String getBaseUrl() {
        String baseUrl = GlobalConfig.getInstance().getLocalConfig("ug.server.url");
        // Strips every trailing slash, so a configured "base//" becomes "base" before getUrl
        // appends a path that starts with "/".
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }

    protected String getUrl(String url) {
        // An empty path gives the bare base, and a value starting with "http" (which includes
        // "https") is used as is. Otherwise a leading slash is ensured, so "user/kefu" becomes
        // "base/user/kefu".
        if (TextUtils.isEmpty(url)) {
            return getBaseUrl();
        } else if (url.startsWith("http") || url.startsWith("https")) {
            return url;
        } else if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return getBaseUrl() + url;
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;

        public Builder(String url) {
            this.url = url;
            this.params = new HashMap<>();
        }

        public Builder addParam(String key, String val) {
            // Null or empty keys and values are dropped with a log line, so optional fields are
            // left out of the request instead of being sent blank.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                params.put(key, val);
            } else {
                com.game.sdk.common.log.Log.d("XSDK", "ApiRequest ignore a null param.key:" + key + ";val:" + val);
            }
            return this;
        }

        public ApiRequest build() {
            ApiRequest request = new ApiRequest();
            request.url = this.url;
            // The builder's map is handed over, not copied, so the keys execute adds later also
            // appear in this builder's map.
            request.params = this.params;
            return request;
        }
    }
}
