package com.apple.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 接口作用于保存cookie
 */
public interface CookieStore {

    /**
     * add -> return void
     *
     * @param t   ->url ,cookies 添加url的cookie
     */
    void add(HttpUrl t, List<Cookie> cookies);

    /**
     * get -> return List<Cookie>
     *
     * @param t  ->url
     */
    List<Cookie> get(HttpUrl t);

    /**
     * getCookies -> return List<Cookie>
     *
     * @return  ->  返回缓存的全部cookie
     */
    List<Cookie> getCookies();

    /**
     * remove -> return boolean
     *
     * @param t   ->url , cookie
     */
    boolean remove(HttpUrl t, Cookie cookie);

    /**
     * removeAll -> return boolean
     */
    boolean removeAll();
}
