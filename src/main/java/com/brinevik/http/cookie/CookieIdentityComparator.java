/*
 * Orders cookies by name, then by domain ignoring case, so a cookie named sid compares as 0 with
 * another named sid whose domain differs only in letter case; MemoryCookieStore uses this to
 * replace a stored cookie.
 */
package com.brinevik.http.cookie;

import java.io.Serializable;
import java.util.Comparator;

import okhttp3.Cookie;

class CookieIdentityComparator implements Serializable, Comparator {
	
    public int compareCookies(Cookie c1, Cookie c2) {
        
    	int comp = c1.name().compareTo(c2.name());
        if (comp == 0) {
            
        	String s1 = c1.domain();
            if (s1 == null) {
                s1 = "";
            }
            String s2 = c2.domain();
            if (s2 == null) {
                s2 = "";
            }
            comp = s1.compareToIgnoreCase(s2);
        }
        return comp;
    }

	@Override
	public int compare(Object o1, Object o2) {
		return compareCookies((Cookie)o1, (Cookie)o2);
	}

}
