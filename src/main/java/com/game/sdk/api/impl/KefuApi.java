/*
 * Fetches customer-service info with no parameters of its own and gives the listener a UKefuInfo
 * built from the reply's data object.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.data.UKefuInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuApi {
    //获取客服信息
    public static void getKefuInfo(final IApiListener<UKefuInfo> listener) {
        new ApiRequest.Builder("/user/kefu")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // parseKefuResult returns null both when data is missing and when building
                        // throws. Either case reaches the listener as R_CODE_EXCEPTION, not the
                        // R_CODE_RESPONSE_ERROR used by the order and device calls.
                        UKefuInfo info = parseKefuResult(jsonObject);
                        if (info != null) {
                            listener.onSuccess(info);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "get kefu info response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * 解析客服信息
     */
    private static UKefuInfo parseKefuResult(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return null;
            }
            UKefuInfo kefuInfo = new UKefuInfo();
            // Reading the fields is left to UKefuInfo; a JSONException from it is logged and
            // turned into null below.
            kefuInfo.buildFromJSON(data);
            return kefuInfo;
        } catch (JSONException e) {
            com.game.sdk.common.log.Log.e("XSDK", "parseKefuResult failed. response parse failed with exception.", e);
        }
        return null;
    }
}
