package com.apple.http.cookie;

/**
 * 此类作用于可以获得CookieStore
 */
public interface HasCookieStore {
    /**
     * 方法作用于返回CookieStore
     *
     * @return CookieStore
     */
    CookieStore getCookieStore();
}
