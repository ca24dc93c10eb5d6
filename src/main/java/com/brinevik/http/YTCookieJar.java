/*
 * Connects OkHttp's cookie handling to a YTCookieStore: cookies from each response go into the
 * store, and each request gets the stored cookies that match its URL. The jar keeps no state of
 * its own, so replacement and expiry are left to the store.
 */
package com.brinevik.http;

import com.brinevik.http.cookie.HasCookieStore;
import com.brinevik.http.cookie.YTCookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * CookieJar backed by a YTCookieStore
 */
public class YTCookieJar implements HasCookieStore, CookieJar {
    private final YTCookieStore cookieStore;

    public YTCookieJar(YTCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public YTCookieStore getCookieStore() {
        return cookieStore;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookieStore.getCookies()) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The response URL is not used here; every cookie is handed to the store as it is.
        cookieStore.addCookies(cookies);
    }

}
