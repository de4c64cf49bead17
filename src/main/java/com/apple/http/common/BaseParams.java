package com.apple.http.common;

import com.apple.http.utils.NameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters, kept in the order they were put. A null value is sent as "".
 */
public class BaseParams {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public BaseParams() {
    }

    public void put(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
    }

    public void clear() {
        params.clear();
    }

    /**
     * A copy of the entries as they are now; later changes to these params don't touch it.
     */
    public List<NameValuePair> getParams() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            final String name = e.getKey();
            final String value = e.getValue();
            list.add(new NameValuePair() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getValue() {
                    return value;
                }
            });
        }
        return list;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
