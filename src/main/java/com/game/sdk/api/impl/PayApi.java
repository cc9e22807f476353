/*
 * Wraps three payment calls: fetching the user's coin balance and pay methods, creating an order,
 * and querying an order's status. Each builds an ApiRequest, posts it, and converts the reply's
 * data object into a PayInfo, UOrderResult or UOrderQueryResult for the listener. Failures from
 * ApiRequest reach the listener unchanged. A missing data object or a missing required field is
 * reported as a failure rather than a partial result, except that pay info with no methods still
 * succeeds.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.data.PayInfo;
import com.game.sdk.data.PayMethod;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UOrderResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {
    //获取支付方式
    public static void getPayInfo(String uid, final IApiListener<PayInfo> listener) {
        new ApiRequest.Builder("/order/payInfo")
                .addParam("uid", uid)
                .addParam("platform","1")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A null from the parser means data was missing or a method entry was
                        // malformed; both reach the listener as R_CODE_EXCEPTION.
                        PayInfo info = parsePayMethodsResult(jsonObject);
                        if (info != null) {
                            listener.onSuccess(info);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "getPayMethods response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }
    //创建支付订单
    public static void createOrder(final UOrder order, String uid, String deviceID, long costCoinNum, long costPrice,
                                   final IApiListener<UOrderResult> listener) {
        // costCoinNum and costPrice come from the caller rather than the order and are sent as
        // text, so 0 is sent as "0" and not dropped. Numeric order fields such as price, payType
        // and orderType are converted the same way.
        new ApiRequest.Builder("/order/create")
                .addParam("uid", uid)
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .addParam("deviceID", deviceID)
                .addParam("payType", order.getPayType() + "")
                .addParam("orderType", order.getOrderType() + "")
                .addParam("cpOrderID", order.getCpOrderID())
                .addParam("extra", order.getExtra())
                .addParam("payNotifyUrl", order.getPayNotifyUrl())
                .addParam("price", order.getPrice() + "")
                .addParam("costCoinNum", costCoinNum + "")
                .addParam("costPrice", costPrice + "")
                .addParam("currency", order.getCurrency())
                .addParam("productID", order.getProductID())
                .addParam("productName", order.getProductName())
                .addParam("productDesc", order.getProductDesc())
                .addParam("roleID", order.getRoleID())
                .addParam("roleName", order.getRoleName())
                .addParam("roleLevel", order.getRoleLevel())
                .addParam("serverID", order.getServerID())
                .addParam("serverName", order.getServerName())
                .addParam("vip", order.getVip())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                UOrderResult result = new UOrderResult();
                                // orderID and productID are required, and a missing one ends in
                                // the catch below. realProductID and orderData fall back to "",
                                // and payType falls back to that of the order that was sent.
                                result.setOrderID(data.getString("orderID"));
                                result.setProductID(data.getString("productID"));
                                result.setRealProductID(data.optString("realProductID",""));
                                result.setOrderData(data.optString("orderData"));
                                // Example: an order sent with payType 3 and a reply without
                                // payType gives a result payType of 3; a reply carrying payType 5
                                // gives 5.
                                result.setPayType(data.optInt("payType", order.getPayType()));
                                listener.onSuccess(result);
                            } else {
                                // Here, unlike getPayInfo, a missing data object is reported as
                                // R_CODE_RESPONSE_ERROR.
                                listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "createOrder failed. response parse failed");
                            }
                        } catch (JSONException e) {
                            com.game.sdk.common.log.Log.e("XSDK", "createOrder failed. response parse failed with exception.", e);
                            listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "createOrder failed. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    //支付状态查询
    public static void queryOrder(String uid, String orderID, final IApiListener<UOrderQueryResult> listener) {
        // Same parsing as the coin status query, but against the order status path.
        new ApiRequest.Builder("/order/query")
                .addParam("uid", uid)
                .addParam("orderID", orderID)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                UOrderQueryResult result = new UOrderQueryResult();
                                // orderID is required, while platformOrderID defaults to "" and
                                // status to 0, so a reply lacking status cannot be told apart from
                                // one reporting 0.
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

    /**
     * 解析支付方式列表
     */
    private static PayInfo parsePayMethodsResult(JSONObject jsonObject) {
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            // Returning null here makes getPayInfo report R_CODE_EXCEPTION.
            if (data == null) {
                return null;
            }
            PayInfo payInfo = new PayInfo();
            payInfo.setCoin(data.optLong("coin",0));
            JSONArray jsonArray = data.optJSONArray("methods");
            // With methods absent or empty, the PayInfo keeps only coin and setMethods is never
            // called; for example, {"coin":5,"methods":[]} gives coin 5 and no methods list.
            if (jsonArray == null || jsonArray.length() == 0) {
                return payInfo;
            }
            List<PayMethod> payMethods = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry must be an object with id, name and method. If any entry lacks one,
                // getInt or getString throws and the whole result becomes null, not a shorter
                // list; discount and balance default to 0.
                JSONObject methodJson = jsonArray.getJSONObject(i);
                PayMethod payMethod = new PayMethod();
                payMethod.setId(methodJson.getInt("id"));
                payMethod.setName(methodJson.getString("name"));
                payMethod.setMethod(methodJson.getString("method"));
                payMethod.setDiscount(methodJson.optInt("discount",0));
                payMethod.setBalance(methodJson.optInt("balance",0));
                payMethods.add(payMethod);
            }
            // The list keeps the order in which the server sent the methods.
            payInfo.setMethods(payMethods);
            return payInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            com.game.sdk.common.log.Log.e("XSDK", "parsePayMethodsResult failed. response parse failed with exception.", e);
        }
        return null;
    }
}
