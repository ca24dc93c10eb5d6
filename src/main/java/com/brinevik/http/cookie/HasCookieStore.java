/*
 * Lets a holder, such as YTCookieJar, expose its backing cookie store.
 */
package com.brinevik.http.cookie;

public interface HasCookieStore {
    YTCookieStore getCookieStore();
}
