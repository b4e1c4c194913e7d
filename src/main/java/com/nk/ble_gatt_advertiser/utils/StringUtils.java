/*
 * Returns a substring whose end index is clamped to the string's length, after checking that the
 * start index lies inside the string.
 */
package com.nk.ble_gatt_advertiser.utils;

public abstract class StringUtils {

    private StringUtils() {
    }

    public static String getSubstringSafe(String s, int lenStart, int lenDesired) {
        checkIndex(s.length(), lenStart);
        // An end past the length is clamped, so ("hello", 1, 10) gives "ello"; an end below the
        // start still makes substring throw, and an empty string always fails the start check.
        if (lenDesired < 0) {
            throw new IndexOutOfBoundsException("Negative end index");
        } else if (lenDesired > s.length()) {
            return s.substring(lenStart, s.length());
        } else {
            return s.substring(lenStart, lenDesired);
        }
    }

    private static void checkIndex(int len, int i) {
        if (i < 0 || i > len - 1) {
            throw new IndexOutOfBoundsException("Invalid index: " + i);
        }
    }

}
