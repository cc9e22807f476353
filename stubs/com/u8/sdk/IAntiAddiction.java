package com.u8.sdk;

/** Stand-in for the U8 framework's anti-addiction-plugin interface. */
public interface IAntiAddiction {
    void callFunction(int function, String jsonParams);

    boolean isOnBeforeLoginTip();

    void onBeforeLoginTip(IOnAntiLoginTipListener listener);

    void onAntiAddictionData(U8AntiData data);

    String getPluginDetails();

    boolean isFunctionSupported(int function);

    boolean isSupportMethod(String methodName);

    void onRealNameAuthenticationResult(boolean result, boolean isAdult, int age, String playerNo, String extraJson);
}
