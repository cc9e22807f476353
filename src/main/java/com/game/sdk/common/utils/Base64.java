/*
 * Converts between text and Base64 through UTF-8 bytes, using the platform codec.
 */
package com.game.sdk.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text.
 */
public class Base64 {

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line instead of breaking it every 76 characters.
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(android.util.Base64.decode(text, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
