/*
 * Payment plugin for U8SDK that hands each pay request, with the activity it was built with, to
 * the U8XunYouSDK singleton; the other interface methods return fixed values (no supported methods
 * or functions, work type 1) and ignore their input.
 */
package com.u8.sdk;

import android.app.Activity;

public class XunYouPay implements IPay {
    private Activity context;

    public XunYouPay(Activity context) {
        this.context = context;
    }

    @Override
    public void pay(PayParams payParams) {
        U8XunYouSDK.getInstance().pay(context, payParams);
    }

    @Override
    public void setWorkParams(String workString) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public String getPluginDetails() {
        return null;
    }

    @Override
    public int getWorkType() {
        return 1;
    }

    @Override
    public void callFunction(int function, String jsonParams) {

    }

    @Override
    public boolean isFunctionSupported(int function) {
        return false;
    }
}
