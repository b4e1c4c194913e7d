/*
 * Finds a byte sequence inside a byte array with Knuth-Morris-Pratt search: computeFailure builds
 * the prefix table once, then indexOfMatchPattern scans the text a single time using it.
 */
package com.dalbelix.firmwareupdate;

/**
 * Collection related utilities.
 */
public class CollectionUtils {

    /**
     * Returns the index of the first occurrence of the pattern in the text (KMP search), or -1.
     */
    public static int indexOfMatchPattern(byte text[], byte pattern[]) {
        int[] T = computeFailure(pattern);
        int i = 0;
        for (int m = 0; m < text.length; m++) {
            while (i > 0 && pattern[i] != text[m]) {
                // On a mismatch, fall back to the longest prefix that is still matched instead of
                // restarting, so no text byte is read twice.
                i = T[i - 1];
            }
            if (pattern[i] == text[m]) {
                i++;
            }
            if (i == pattern.length) {
                return m - pattern.length + 1;
            }
        }
        return -1;
    }

    private static int[] computeFailure(byte pattern[]) {
        int[] T = new int[pattern.length];
        int i = 1;
        int j = 0;
        while (i < pattern.length) {
            while (j > 0 && pattern[j] != pattern[i]) {
                j = T[j - 1];
            }
            if (pattern[j] == pattern[i]) {
                j++;
            }
            T[i++] = j;
        }
        return T;
    }
}
