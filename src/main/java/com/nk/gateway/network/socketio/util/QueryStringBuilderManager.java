package com.nk.gateway.network.socketio.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the parameters of its query builders into one URL query string, e.g.
 * "authorization=Bearer%20abc&deviceId=123e4567-...", in the order the builders were added.
 */
public class QueryStringBuilderManager {

    /**
     * Gives a set of query parameters by name. A null value leaves its parameter out.
     */
    public interface QueryBuilder {
        Map<String, String> build();
    }

    private final List<QueryBuilder> builders;

    public QueryStringBuilderManager() {
        this.builders = new ArrayList<>();
    }

    public void add(QueryBuilder builder) {
        builders.add(builder);
    }

    /**
     * Names and values are percent-encoded, so a value may hold spaces, '&' or '='. When two
     * builders give the same name, the later value is kept.
     *
     * @return the query string without a leading '?', or "" when there is no parameter
     */
    public String buildAll() {
        Map<String, String> params = new LinkedHashMap<>();
        for (QueryBuilder builder : builders) {
            params.putAll(builder.build());
        }

        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null)
                continue;
            if (query.length() > 0)
                query.append('&');
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
