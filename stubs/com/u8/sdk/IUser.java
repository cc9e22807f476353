package com.u8.sdk;

/** Stand-in for the U8 framework's user-plugin interface. */
public interface IUser {
    void login();

    void logout();

    void submitExtraData(UserExtraData data);

    void exit();

    void callFunction(int function, String jsonParams);

    boolean isSupportMethod(String methodName);

    boolean isFunctionSupported(int function);
}
