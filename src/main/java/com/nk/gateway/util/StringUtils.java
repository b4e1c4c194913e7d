package com.nk.gateway.util;

public abstract class StringUtils {

    private StringUtils() {
    }

    /**
     * True when the string is not null and holds at least one character that is not whitespace:
     * null, "" and "  " give false, " a " gives true.
     */
    public static boolean hasText(String str) {
        if (str == null)
            return false;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i)))
                return true;
        }
        return false;
    }
}
