/*
 * Fetches limit info for one uid and gives the listener a UAgeLimitInfo built by that class from
 * the reply's data object. Failures from ApiRequest pass through unchanged.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.data.UAgeLimitInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgeLimitApi {
    //查询防沉迷限制规则
    public static void queryLimitInfo(String uid, final IApiListener<UAgeLimitInfo> listener) {
        new ApiRequest.Builder("/user/limit/query")
                .addParam("uid", uid+"")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A null from parseResult, whether from missing data or from a
                        // JSONException during building, is reported as R_CODE_EXCEPTION.
                        UAgeLimitInfo info = parseResult(jsonObject);
                        if (info != null) {
                            listener.onSuccess(info);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "queryLimitInfo response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * 解析限制规则信息
     */
    private static UAgeLimitInfo parseResult(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return null;
            }
            UAgeLimitInfo limitInfo = new UAgeLimitInfo();
            // Which fields are read is up to UAgeLimitInfo; a JSONException from it is logged in
            // the catch and becomes null.
            limitInfo.buildFromJSON(data);
            return limitInfo;
        } catch (JSONException e) {
            com.game.sdk.common.log.Log.e("XSDK", "parseResult failed. response parse failed with exception.", e);
        }
        return null;
    }
}
