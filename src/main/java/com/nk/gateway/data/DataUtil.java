package com.nk.gateway.data;

/**
 * Helpers for building SQL.
 */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * The placeholders of an SQL IN list of count values, for example "?,?,?" for 3; empty for 0.
     */
    public static String stringifyListPlaceholders(int count) {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        return placeholders.toString();
    }
}
