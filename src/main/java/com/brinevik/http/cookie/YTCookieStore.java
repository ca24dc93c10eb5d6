package com.brinevik.http.cookie;

import java.util.List;

import okhttp3.Cookie;

/**
 * cookie的存储接口，完成cookie的存储
 */
public interface YTCookieStore {
    /**
     * @return 获取当前所有的cookie.
     */
    List<Cookie> getCookies();

    /**
     * 添加 cookies.
     */
    void addCookies(List<Cookie> cookies);

    /**
     * 清空所有的cookie
     */
    void clear();
}
