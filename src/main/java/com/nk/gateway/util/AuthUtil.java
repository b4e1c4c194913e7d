/*
 * Reads role names from an "authorities" array in either a Gson JsonObject or an org.json
 * JSONObject, and answers whether the guest or user role is present. The object overloads return
 * an empty set when the source is null or lacks the key; the org.json path also turns a
 * JSONException into an empty set. Duplicate names collapse because results are HashSets.
 */
package com.nk.gateway.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthUtil {
    public final static String GUEST = "ROLE_GUEST";
    public final static String USER = "ROLE_USER";

    private AuthUtil() {
    }

    /**
     * authorities must be non-null. For a set parsed from {"authorities":["ROLE_USER"]}, this
     * returns false and isUser returns true.
     */
    public static boolean isGuest(Set<String> authorities) {
        return authorities.contains(GUEST);
    }

    public static boolean isUser(Set<String> authorities) {
        return authorities.contains(USER);
    }

    public static Set<String> parseAuthorities(JsonObject source) {
        return (source == null || !source.has("authorities")) ?
                new HashSet<>() :
                parseAuthorities(source.getAsJsonArray("authorities"));
    }

    public static Set<String> parseAuthorities(JSONObject source) {
        if (source == null || !source.has("authorities"))
            return new HashSet<>();
        // getJSONArray throws when the key holds something other than an array; the exception is
        // printed and an empty set is returned.
        try {
            return parseAuthorities(source.getJSONArray("authorities"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HashSet<>();
    }

    public static Set<String> parseAuthorities(JsonArray source) {
        Set<String> result = new HashSet<>();
        if (source != null) {
            // Each element must be readable as a string; getAsString throws for a nested object.
            for (JsonElement authority : source) {
                result.add(authority.getAsString());
            }
        }
        return result;
    }

    public static Set<String> parseAuthorities(JSONArray source) throws JSONException {
        Set<String> result = new HashSet<>();
        if (source != null) {
            for (int i = 0; i < source.length(); ++i) {
                result.add(source.getString(i));
            }
        }
        return result;
    }
}
