/*
 * Sends device details to the server and reads back SDK configuration. init_first_protocol fetches
 * protocol links, stores the parsed UGConfig in GlobalConfig and passes it to the listener. init
 * posts device fields and passes its parsed UGConfig to the listener without storing it, and
 * update posts the same fields and ignores the reply body. Each passes ApiRequest failures on
 * unchanged, and addParam drops any device field that is null or empty.
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.config.UGConfig;
import com.game.sdk.data.UDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {

    /**
     * Sends no parameters of its own; execute still adds appID, timestamp and sign.
     */
    public static void init_first_protocol(final IApiListener listener) {
        new ApiRequest.Builder("/user/device/protocolUrls")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                UGConfig ugConfig = new UGConfig();
                                // Uses fromJsonforprotocol, not fromJson, and the result goes to
                                // GlobalConfig.setConfig before the listener runs, so listener
                                // code can already read it there.
                                ugConfig.fromJsonforprotocol(data);
                                GlobalConfig.getInstance().setConfig(ugConfig);
                                listener.onSuccess(ugConfig);
                            } else {
                                // Code 0 without a data object counts as a response error, and
                                // GlobalConfig is left untouched.
                                listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "user/protocolUrls failed. response parse failed");
                            }
                        } catch (JSONException e) {
                            // A JSONException from fromJsonforprotocol lands here before setConfig
                            // is reached, so GlobalConfig is unchanged in this case too.
                            com.game.sdk.common.log.Log.e("XSDK", "user/protocolUrls failed. response parse failed with exception.", e);
                            listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "user/protocolUrls failed. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    public static void init(UDevice device, final IApiListener<UGConfig> listener) {
        // Field values are passed as the getters return them. osType and the sub-channel are
        // turned into text with + "", so these two are never empty and are always sent.
        new ApiRequest.Builder("/user/device/init")
                .addParam("deviceID", device.getDeviceID())
                .addParam("oaid", device.getOaid())
                .addParam("imei", device.getImei())
                .addParam("mac", device.getMac())
                .addParam("deviceType", device.getDeviceType())
                .addParam("osType", device.getOsType() + "")
                .addParam("osVersion", device.getOsVersion())
                .addParam("screenHeight", device.getScreenHeight())
                .addParam("screenWidth", device.getScreenWidth())
                .addParam("language", device.getLanguage())
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                UGConfig ugConfig = new UGConfig();
                                // Unlike init_first_protocol, the parsed config is not handed to
                                // GlobalConfig here; the caller gets it only through the listener.
                                ugConfig.fromJson(data);
                                listener.onSuccess(ugConfig);
                            } else {
                                listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "user/init failed. response parse failed");
                            }
                        } catch (JSONException e) {
                            com.game.sdk.common.log.Log.e("XSDK", "user/init failed. response parse failed with exception.", e);
                            listener.onFailed(ApiRequest.R_CODE_RESPONSE_ERROR, "user/init failed. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    public static void update(UDevice device, final IApiListener listener) {
        // Posts the same fields as init, but to a different path.
        new ApiRequest.Builder("/user/device/updateForAndroid")
                .addParam("deviceID", device.getDeviceID())
                .addParam("oaid", device.getOaid())
                .addParam("imei", device.getImei())
                .addParam("mac", device.getMac())
                .addParam("deviceType", device.getDeviceType())
                .addParam("osType", device.getOsType() + "")
                .addParam("osVersion", device.getOsVersion())
                .addParam("screenHeight", device.getScreenHeight())
                .addParam("screenWidth", device.getScreenWidth())
                .addParam("language", device.getLanguage())
                .addParam("channelID", GlobalConfig.getInstance().getSubChannel() + "")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The reply body is not read; any code 0 reply yields this fixed message.
                        listener.onSuccess("update device success");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

}
