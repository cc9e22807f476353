package com.u8.sdk;

/** Stand-in for the U8 framework's pay-plugin interface; U8Pay picks one by work type. */
public interface IPay {
    void pay(PayParams payParams);

    void setWorkParams(String workParams);

    int getWorkType();

    boolean isSupportMethod(String methodName);

    String getPluginDetails();

    boolean isFunctionSupported(int function);

    void callFunction(int function, String jsonParams);
}
