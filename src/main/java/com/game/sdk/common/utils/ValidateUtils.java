/*
 * Checks the format of a user name.
 */
package com.game.sdk.common.utils;

public class ValidateUtils {

    /**
     * 6 to 20 letters, digits or underscores. The leading letter is checked by the caller.
     */
    public static boolean isMatchedUserName(String name) {
        // matches needs the whole string to fit; \w here means ASCII letters, digits and
        // underscore.
        return name != null && name.matches("\\w{6,20}");
    }
}
