/*
 * Wraps the server's user-account endpoints as static calls. Each method builds an ApiRequest for
 * one URI path with string parameters and executes it with an anonymous IResponseCallback. It then
 * relays the outcome to the caller's IApiListener. Login and registration responses go through
 * parseLoginResult, which turns the "data" object into a UUser, and the message endpoint uses
 * parseMessageResult the same way. A successful response whose "data" cannot be built into an
 * object is reported through onFailed with ApiRequest.R_CODE_EXCEPTION. Request failures pass
 * their own code and message through unchanged, and endpoints with no useful payload call
 * onSuccess(null).
 */
package com.game.sdk.api.impl;

import com.game.sdk.api.ApiRequest;
import com.game.sdk.api.IApiListener;
import com.game.sdk.api.IResponseCallback;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UMessage;
import com.game.sdk.data.UUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method is static and builds a fresh request per call.
 */
public class UserApi {

    /**
     * Registers an account by name and password. The sub-channel is read from GlobalConfig at call
     * time and sent as a decimal string, so it is "0" unless GlobalConfig.loadLocalParams has
     * already parsed a numeric channel id.
     */
    public static void registerWithUserName(String username, String password, String deviceId, final IApiListener<UUser> listener) {
        String uri = "/user/registerWithName";
        new ApiRequest.Builder(uri)
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null result means the response had no "data" object or
                        // UUser.buildFromJSON threw. Either way the listener gets a failure with
                        // R_CODE_EXCEPTION and never a null user.
                        UUser user = parseLoginResult(response);
                        if(user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "registerWithUserName response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Failures reported by ApiRequest are forwarded with their original code
                        // and message.
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Follows the same flow as registerWithUserName, but sends the phone number and the SMS code
     * where that method sends the user name.
     */
    public static void registerWithPhone(String phoneNum, String code, String password, String deviceId, final IApiListener<UUser> listener) {
        String uri = "/user/registerWithPhone";
        new ApiRequest.Builder(uri)
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .addParam("password", password)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UUser user = parseLoginResult(response);
                        if(user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "registerWithPhone response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Requests an SMS code with validType fixed at "2", which is the same request as
     * sendSMSCode(2, phoneNum, listener). The response body is ignored and onSuccess receives
     * null.
     */
    public static void sendCodeForNoneExistsPhoneNum(String phoneNum, final IApiListener listener) {
        String uri = "/user/smsCode";
        new ApiRequest.Builder(uri)
                .addParam("phoneNum", phoneNum)
                .addParam("validType", "2")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * validType is sent as its decimal string; no range is checked here, so any int reaches the
     * server.
     */
    public static void sendSMSCode(int validType, String phoneNum, final IApiListener listener) {
        String uri = "/user/smsCode";
        new ApiRequest.Builder(uri)
                .addParam("phoneNum", phoneNum)
                .addParam("validType", "" + validType)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Password login; unlike autoLogin, it also sends the sub-channel.
     */
    public static void login(String username, String password, String deviceId, final IApiListener<UUser> listener) {
        String uri = "/user/login";
        new ApiRequest.Builder(uri)
                .addParam("username", username)
                .addParam("password", password)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UUser user = parseLoginResult(response);
                        if(user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "login response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Logs in with only the device id and sub-channel and no credentials; the reply is parsed into
     * a UUser like the other logins.
     */
    public static void silentLogin(String deviceId, final IApiListener<UUser> listener) {
        String uri = "/user/silentLogin";
        new ApiRequest.Builder(uri)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UUser user = parseLoginResult(response);
                        if(user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "silent login response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Logs in with a phone number and SMS code. The listener is declared raw, so onSuccess
     * receives the parsed UUser as an untyped value and the caller must cast it.
     */
    public static void phoneLogin(String phoneNum, String code, String deviceId, final IApiListener listener) {
        String uri = "/user/loginWithPhone";
        new ApiRequest.Builder(uri)
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UUser user = parseLoginResult(response);
                        if(user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "phone login response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Resets the password for the account tied to the phone number. No device id or channel is
     * sent, and success carries null.
     */
    public static void resetPassword(String phoneNum, String code, String password, final IApiListener listener) {
        String uri = "/user/resetPassword";
        new ApiRequest.Builder(uri)
                .addParam("password", password)
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Binds a phone number to an existing uid using an SMS code; success carries null.
     */
    public static void bind(String uid, String phoneNum, String code, final IApiListener listener) {
        String uri = "/user/bind";
        new ApiRequest.Builder(uri)
                .addParam("uid", uid)
                .addParam("phoneNum", phoneNum)
                .addParam("code", code)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Reports the real-name check as a Boolean through onSuccess rather than through onFailed;
     * only a "limitState" of 1 inside "data" yields true.
     */
    public static void verifyIDCard(String uid, String idCard, String realName, final IApiListener<Boolean> listener) {
        String uri = "/user/idCardVerify";
        new ApiRequest.Builder(uri)
                .addParam("uid", uid)
                .addParam("idCard", idCard)
                .addParam("name", realName)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONObject data = response.optJSONObject("data");
                        // A missing "data" object fails with code -1, not the R_CODE_EXCEPTION
                        // used by the parse helpers.
                        if(data == null) {
                            listener.onFailed(-1, "data parse failed");
                            return;
                        }
                        // optInt falls back to 0, so an absent or non-numeric limitState gives
                        // false; for example, {"data":{}} ends in onSuccess(false).
                        int limitState = data.optInt("limitState", 0);
                        if(limitState == 1) {// success
                            listener.onSuccess(true);
                        } else {
                            listener.onSuccess(false);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Resumes a session from a stored uid and token. It sends the device id but no sub-channel.
     */
    public static void autoLogin(String uid, String token, String deviceId, final IApiListener<UUser> listener) {
        String uri = "/user/autoLogin";
        new ApiRequest.Builder(uri)
                .addParam("uid", uid)
                .addParam("token", token)
                .addParam("deviceID", deviceId)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UUser user = parseLoginResult(response);
                        if(user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "login response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Sends posType as a decimal string and parses "data" into a UMessage.
     */
    public static void getMessage(int posType, final IApiListener<UMessage> listener) {
        String uri = "/user/message";
        new ApiRequest.Builder(uri)
                .addParam("posType", "" + posType)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        UMessage message = parseMessageResult(response);
                        if(message != null) {
                            listener.onSuccess(message);
                        } else {
                            listener.onFailed(ApiRequest.R_CODE_EXCEPTION, "get message response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

    /**
     * Returns null both when "data" is absent and when UUser.buildFromJSON throws JSONException,
     * which is logged. optJSONObject does not throw, so the catch covers only the build step. A
     * new UUser is created for each response.
     */
    private static UUser parseLoginResult(JSONObject response) {
        UUser user = null;
        try {
            JSONObject data = response.optJSONObject("data");
            if(data == null) {
                return user;
            }
            user = new UUser();
            user.buildFromJSON(data);
            return user;
        } catch (JSONException e) {
            Log.e("XSDK", "login failed. response parse failed with exception.", e);
            return null;
        }
    }

    /**
     * Mirrors parseLoginResult for UMessage: null on missing "data", and null (with a log entry)
     * on a JSONException from buildFromJSON.
     */
    private static UMessage parseMessageResult(JSONObject response) {
        UMessage message = null;
        try {
            JSONObject data = response.optJSONObject("data");
            if(data == null) {
                return message;
            }
            message = new UMessage();
            message.buildFromJSON(data);
            return message;
        } catch (JSONException e) {
            Log.e("XSDK", "get message failed. response parse failed with exception.", e);
            return null;
        }
    }

    /**
     * Submits an activation code for a uid and device; success carries null and the response body
     * is not read.
     */
    public static void gameActive(String uid, String activeCode, String deviceId, final IApiListener listener) {
        String uri = "/user/activeCode";
        new ApiRequest.Builder(uri)
                .addParam("uid", uid)
                .addParam("activeCode", activeCode)
                .addParam("deviceID", deviceId)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(code, message);
                    }
                });
    }

}
