/*
 * Read-only pairing of a name with a value, both returned as strings.
 */
package com.apple.http.utils;

public interface NameValuePair {

    String getName();
    String getValue();
}
