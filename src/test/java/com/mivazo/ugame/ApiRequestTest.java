/*
 * Checks the code and message ApiRequest passes to its callback, one call per outcome, after
 * startGame has initialized the app. The outcomes are success (code 0), a stale token (5), a wrong
 * password (1), a reply that cannot be parsed (3) and a refused connection (2). The last two calls
 * pass full URLs instead of api paths.
 */
package com.mivazo.ugame;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IResponseCallback;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;

import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;

/** ApiRequest against the server stand-in, with the app's credentials from its own init. */
public class ApiRequestTest extends GameTestBase {

    @Test
    public void serverCodesMapToCallerCodes() throws IOException {
        startGame();
        assertEquals("0 800001001", call(new ApiRequest.Builder("/user/kefu")));
        assertEquals("5 token invalid, please login again",
                call(new ApiRequest.Builder("/user/autoLogin").addParam("uid", "1").addParam("token", "stale")));
        assertEquals("1 wrong account or password",
                call(new ApiRequest.Builder("/user/login").addParam("username", "nobody").addParam("password", "secret1")));
        // A page that is not an api response is reported as code 3.
        assertEquals("3 api response parse failed",
                call(new ApiRequest.Builder("http://127.0.0.1:" + ServerStandIn.DEFAULT_PORT + "/page/privacy")));
        // Binding port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so the connection is refused.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertEquals("2 api request failed. network error",
                call(new ApiRequest.Builder("http://127.0.0.1:" + closed + "/user/kefu")));
    }

    /** "code msg" the caller gets; for success the kefu QQ of the data. */
    private String call(ApiRequest.Builder b) {
        // An array holder lets the anonymous callback hand back its result; waitUntil polls until
        // it is set.
        final String[] got = new String[1];
        b.build().execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                got[0] = "0 " + response.optJSONObject("data").optString("kefuQQ");
            }

            @Override
            public void onFailed(int code, String msg) {
                got[0] = code + " " + msg;
            }
        });
        waitUntil("api result", () -> got[0] != null);
        return got[0];
    }
}
