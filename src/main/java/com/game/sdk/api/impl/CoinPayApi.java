/*
 * Asks the server for the status of a coin recharge order and turns the reply's data object into a
 * UOrderQueryResult for the listener. Network and server failures from ApiRequest are passed to
 * the listener unchanged.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.data.UOrderQueryResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinPayApi {
    //币充值状态查询
    public static void queryOrder(String uid, String orderID, final IApiListener<UOrderQueryResult> listener) {
        new ApiRequest.Builder("/user/center/coin/status")
                .addParam("uid", uid)
                .addParam("orderID", orderID)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A reply with code 0 but no data object is still reported as
                            // R_CODE_RESPONSE_ERROR.
                            if (data != null) {
                                UOrderQueryResult result = new UOrderQueryResult();
                                // orderID is required: if it is missing, getString throws and the
                                // catch below reports a response error. By contrast,
                                // platformOrderID defaults to "" and status defaults to 0.
                                result.setOrderID(data.getString("orderID"));
                                result.setPlatformOrderID(data.optString("platformOrderID",""));
                                result.setStatus(data.optInt("status", 0));
                                listener.onSuccess(result);
                            } else {
                                listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "queryOrder failed. response parse failed");
                            }
                        } catch (JSONException e) {
                            com.game.sdk.common.log.Log.e("XSDK", "queryOrder failed. response parse failed with exception.", e);
                            listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "queryOrder failed. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }
}
