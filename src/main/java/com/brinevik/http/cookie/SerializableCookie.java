package com.brinevik.http.cookie;

import java.io.Serializable;

import okhttp3.Cookie;

/**
 * A wrapper class around {@link Cookie} designed for use
 * in {@link android.content.SharedPreferences}.
 */
public class SerializableCookie implements Serializable {
    private final transient Cookie cookie;
    /**
     * Wraps a cookie for storage by PersistentCookieStore.
     */
    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }
}
