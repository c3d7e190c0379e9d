/*
 * Validates form input with String.matches, which requires the whole string to fit the pattern.
 */
package com.app.partybuilding.utils;

public class StringUtils {

    /** 手机号：1 开头的 11 位数字 */
    public static boolean iscellPhoneString(String str) {
        // Example: "13800000000" passes; a 10-digit number or one starting with 2 fails.
        return str.matches("1\\d{10}");
    }

    /** 真实姓名：两个及以上汉字 */
    public static boolean isRealNameString(String str) {
        return str.matches("[\\u4e00-\\u9fa5]{2,}");
    }
}
