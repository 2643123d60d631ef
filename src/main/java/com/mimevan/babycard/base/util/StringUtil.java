/*
 * Null-tolerant string checks: blank means null or only whitespace, and equalsIgnoreSpace drops
 * ASCII spaces only, so tabs still count and two nulls are unequal.
 */
package com.mimevan.babycard.base.util;

public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isValid(String str) {
        return !isBlank(str);
    }

    public static boolean equalsIgnoreSpace(String a, String b) {
        return a != null && b != null && a.replace(" ", "").equals(b.replace(" ", ""));
    }
}
