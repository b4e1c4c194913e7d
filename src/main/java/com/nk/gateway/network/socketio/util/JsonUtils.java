package com.nk.gateway.network.socketio.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads optional numbers from a JSONObject as the boxed types the Realm models take. Each getter
 * returns null when the key is missing, holds JSON null, or holds a value that is not a number.
 * Numbers in strings ("12") are read as org.json reads them.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static Double getDouble(JSONObject json, String key) {
        if (isAbsent(json, key))
            return null;
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Long getLong(JSONObject json, String key) {
        if (isAbsent(json, key))
            return null;
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Integer getInt(JSONObject json, String key) {
        if (isAbsent(json, key))
            return null;
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A value outside the short range keeps only its low 16 bits, as a cast does.
     */
    public static Short getShort(JSONObject json, String key) {
        Integer value = getInt(json, key);
        return value == null ? null : value.shortValue();
    }

    /**
     * A value outside the byte range keeps only its low 8 bits, as a cast does.
     */
    public static Byte getByte(JSONObject json, String key) {
        Integer value = getInt(json, key);
        return value == null ? null : value.byteValue();
    }

    private static boolean isAbsent(JSONObject json, String key) {
        return json == null || key == null || json.isNull(key);
    }
}
