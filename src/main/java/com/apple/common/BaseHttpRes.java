package com.apple.common;

/**
 * Maps request keys to URLs (and, where an app has them, to parsers). Apps override the forms
 * they use; the defaults return null.
 */
public class BaseHttpRes {

    public String getUrl(String key) {
        return null;
    }

    public Object getPaser(String key) {
        return null;
    }
}
