package com.brinevik.http.cookie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

/**
 * A store for {@link Cookie}s which keeps Cookies in memory.
 */
public class MemoryCookieStore implements YTCookieStore {
	
    /**
     * Guarded by this instance's lock; all mutating methods are synchronized.
     */
    private final ArrayList<Cookie> cookies = new ArrayList<>();
    
    private final Comparator<Cookie> comparator = new CookieIdentityComparator();

    /**
     * Returns an immutable list of cookies that this store knows of.
     */
    @Override
    public synchronized List<Cookie> getCookies() {
        // The list is a snapshot; it does not reflect later changes to the store.
        return Collections.unmodifiableList(new ArrayList<>(cookies));
    }

    /**
     * Store all cookies in the given list
     */
    @Override
    public synchronized void addCookies(List<Cookie> cookies) {
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // Each cookie replaces any stored one with the same name and domain.
                addCookie(cookie);
            }
        }
    }

    /**
     * Store a {@link Cookie} for future bound requests.
     */
    public synchronized void addCookie(Cookie cookie) {
        // A null cookie is ignored. An expired cookie still removes its stored match, so a server
        // can delete a cookie by resending it with a past expiry.
        if (cookie != null) {
            // 如果已存在同名同域的cookie，将移除原cookie
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                // The identity rule keeps at most one cookie per name and domain, so stopping at
                // the first match is enough.
                if (comparator.compare(cookie, it.next()) == 0) {
                    it.remove();
                    break;
                }
            }
    
            // 只保存未过期的cookie
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    /**
     * Removes all Cookies from this store.
     */
    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    @Override
    public String toString() {
        return cookies.toString();
    }
}
