/*
 * Computes an age in whole years from the birth date held inside an ID number.
 */
package com.game.sdk.common.utils;

import java.util.Calendar;

public class AgeUtils {

    /**
     * Age in full years from the birth date in an 18-digit ID number (yyyyMMdd at 6..14); 0 if
     * the number is not that long.
     */
    public static int getAgeByIDNumber(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return 0;
        }
        // Characters 10 to 14 hold month and day as one number, so 0315 parses to 315; non-digit
        // characters here make parseInt throw NumberFormatException.
        int year = Integer.parseInt(idNumber.substring(6, 10));
        int monthDay = Integer.parseInt(idNumber.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Today is coded the same way, with +1 because Calendar months start at 0. On month 3 day
        // 14 this gives 314, which is below 315, so the birthday has not come yet this year and
        // one year is taken off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }
}
