/*
 * Creates objects from a class name given at runtime.
 */
package com.game.sdk.common.utils;

public class ClassUtils {

    /**
     * New instance through the class's public no-arg constructor.
     */
    public static Object doNoArgsInstance(String className) throws Exception {
        // Loading, access and constructor failures all reach the caller as exceptions.
        return Class.forName(className).newInstance();
    }
}
