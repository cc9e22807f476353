/*
 * Reports a user's play sessions to the server's online endpoints and returns a UOnlineInfo for
 * each call. startGame needs only the uid. stopGame, updateTime and queryOnlineInfo also send a
 * sessionID supplied by the caller. Every success response goes through parseOnlineResult, where a
 * missing or unparseable "data" object becomes onFailed with ApiRequest.R_CODE_EXCEPTION; request
 * failures are forwarded unchanged.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOnlineInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOnlineApi {

    /**
     * Concatenating with "" leaves a String uid as it is, except that a null uid becomes the text
     * "null".
     */
    public static void startGame(String uid, final IApiListener<UOnlineInfo> listener) {
        String uri = "/user/online/start";
        new ApiRequest.Builder(uri)
                .addParam("uid", "" + uid)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UOnlineInfo info = parseOnlineResult(response);
                        if(info != null) {
                            listener.onSuccess(info);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "startGame response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Ends the named session. As with the other calls, the reply is parsed into a UOnlineInfo
     * rather than ignored.
     */
    public static void stopGame(String uid, String session, final IApiListener<UOnlineInfo> listener) {
        String uri = "/user/online/stop";
        new ApiRequest.Builder(uri)
                .addParam("uid", "" + uid)
                .addParam("sessionID", session)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UOnlineInfo info = parseOnlineResult(response);
                        if(info != null) {
                            listener.onSuccess(info);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "stopGame response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Posts an update for a session; the interval between calls is chosen by the caller, not here.
     */
    public static void updateTime(String uid, String session, final IApiListener<UOnlineInfo> listener) {
        String uri = "/user/online/update";
        new ApiRequest.Builder(uri)
                .addParam("uid", "" + uid)
                .addParam("sessionID", session)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UOnlineInfo info = parseOnlineResult(response);
                        if(info != null) {
                            listener.onSuccess(info);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "updateTime response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Queries the server's online info for the uid and session, reusing parseOnlineResult like the
     * other three calls.
     */
    public static void queryOnlineInfo(String uid, String session, final IApiListener<UOnlineInfo> listener) {
        String uri = "/user/online/query";
        new ApiRequest.Builder(uri)
                .addParam("uid", "" + uid)
                .addParam("sessionID", session)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UOnlineInfo info = parseOnlineResult(response);
                        if(info != null) {
                            listener.onSuccess(info);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "queryOnlineInfo response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Returns null when "data" is absent or when UOnlineInfo.buildFromJSON throws JSONException,
     * which is logged. Each caller treats null as a parse failure.
     */
    private static UOnlineInfo parseOnlineResult(JSONObject response) {
        UOnlineInfo info = null;
        try {
            JSONObject data = response.optJSONObject("data");
            if(data == null) {
                return info;
            }
            info = new UOnlineInfo();
            info.buildFromJSON(data);
            return info;
        } catch (JSONException e) {
            Log.e("XSDK", "parseOnlineResult failed. response parse failed with exception.", e);
            return null;
        }
    }

}
