/*
 * Builds the request signature string from a parameter map and the app key, then hashes it.
 */
package com.game.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request sign: every param but "sign", keys ascending, "k=v" joined by "&", appKey appended,
 * MD5 as lowercase hex.
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts by key, so {b=2, sign=x, a=1} with appKey k gives the text a=1&b=2k.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended raw, not URL-encoded; a null value becomes the text null.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two hex digits, so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
