/*
 * Activity-bound user plugin. Each call passes the activity kept from construction to the matching
 * method of the U8XunYouSDK singleton, with submitExtraData going to submitExtendData.
 */
package com.u8.sdk;

import android.app.Activity;

/**
 * User plugin that hands every user call to the shared U8XunYouSDK, which it initializes on
 * construction. It reports no extra methods or functions.
 */
public class XunYouUser implements IUser {
    private Activity context;

    public XunYouUser(Activity context) {
        this.context = context;
        // Runs inside the constructor, so the sdk is initialized with U8SDK's params before any
        // login call on this object.
        U8XunYouSDK.getInstance().initSDK(context, U8SDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        U8XunYouSDK.getInstance().login(context);
    }

    @Override
    public void logout() {
        U8XunYouSDK.getInstance().logout(context);
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        U8XunYouSDK.getInstance().submitExtendData(context, data);
    }

    @Override
    public void exit() {
        U8XunYouSDK.getInstance().exit(context);
    }

    @Override
    public void callFunction(int function, String jsonParams) {
        // Forwarded whatever the function code is, even though isFunctionSupported reports false
        // for all codes.
        U8XunYouSDK.getInstance().callFunction(context, function, jsonParams);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public boolean isFunctionSupported(int function) {
        return false;
    }
}
