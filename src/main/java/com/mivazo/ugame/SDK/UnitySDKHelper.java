/*
 * Lazy singleton with a private constructor; instance() creates it on the first call and returns
 * the same object afterwards.
 */
package com.mivazo.ugame.SDK;

/**
 * The sdk helper object that MainActivity hands to Unity.
 */
public class UnitySDKHelper {

    private static UnitySDKHelper instance;

    private UnitySDKHelper() {
    }

    public static UnitySDKHelper instance() {
        if (instance == null) {
            instance = new UnitySDKHelper();
        }
        return instance;
    }
}
