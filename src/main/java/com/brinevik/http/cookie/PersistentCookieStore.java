/*
 * Keeps cookies in a concurrent map keyed by name plus domain and mirrors each change to private
 * SharedPreferences, so cookies outlive the process. Each cookie is saved under "cookie_" plus its
 * key as uppercase hex of its SerializableCookie serialization, and "names" holds the comma-joined
 * keys the constructor uses to read them back. addCookie changes the map first and then writes the
 * names list and that one entry in a single commit.
 */
package com.brinevik.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;

/**
 * A cookie store which keeps cookies in memory and writes them, serialized
 * and hex encoded, to {@link android.content.SharedPreferences}.
 */
public class PersistentCookieStore implements YTCookieStore {
	
    /**
     * Key is the name followed directly by the domain, e.g. name "sid" with domain "host" gives
     * "sidhost"; the same string names the preference entry.
     */
    private ConcurrentHashMap<String, Cookie> cookieMap;
    
    private SharedPreferences preferences;
     
    private boolean persistentOnly;

    public PersistentCookieStore(Context context) {
        this.preferences = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        this.cookieMap = new ConcurrentHashMap<String, Cookie>();

        // Loads the cookies saved by an earlier run; expired ones are left out.
        String storedCookieNames = preferences.getString("names", null);
        if (storedCookieNames != null) {
            // A key whose entry is missing, cannot be decoded or has already expired is skipped;
            // its preference entry is left as it is.
            for (String name : TextUtils.split(storedCookieNames, ",")) {
                Cookie decodedCookie = decodeCookie(preferences.getString("cookie_" + name, null));
                if (decodedCookie != null && decodedCookie.expiresAt() > System.currentTimeMillis()) {
                    cookieMap.put(name, decodedCookie);
                }
            }
        }
    }


    protected String encodeCookie(SerializableCookie cookie) {
        if (cookie == null) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            Log.d("PersistentCookieStore", "IOException in encodeCookie", e);
            return null;
        }

        return toHexString(os.toByteArray());
    }

    /**
     * Reverses encodeCookie; null input or an unreadable value gives null.
     */
    protected Cookie decodeCookie(String cookieString) {
        if (cookieString == null) {
            return null;
        }
        byte[] bytes = hexStringToByteArray(cookieString);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The cast expects a SerializableCookie, whose readObject rebuilds the Cookie from the
            // stored fields.
            return ((SerializableCookie) objectInputStream.readObject()).getCookie();
        } catch (IOException | ClassNotFoundException e) {
            Log.d("PersistentCookieStore", "Failed to decode cookie", e);
            return null;
        }
    }

    /**
     * Expects an even-length string of hex digits, as toHexString writes; each pair becomes one
     * byte, so "7F" gives 127 and "FF" gives -1.
     */
    protected byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    protected String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Masking turns the signed byte into 0 to 255, so -1 becomes 255 and is written "ff";
            // values under 16 get a leading zero, so 10 gives "0a", uppercased later to "0A".
            int v = element & 255;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    @Override
    public List<Cookie> getCookies() {
        // A new list, so callers can change it without touching the map; order follows the hash
        // map, not insertion.
        return new ArrayList<Cookie>(cookieMap.values());
    }

    @Override
    public void addCookies(List<Cookie> cookies) {
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                addCookie(cookie);
            }
        }
    }

    public void addCookie(Cookie cookie) {
        if (persistentOnly && !cookie.persistent()) {
            return;
        }
        // The name-plus-domain key makes a newer cookie replace one with the same name and domain,
        // while an already expired cookie deletes that key, which is how an expired cookie from a
        // server removes a stored one.
        String name = cookie.name() + cookie.domain();
        // 未过期的cookie保存，过期时移除原cookie
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            cookieMap.put(name, cookie);
        } else {
            cookieMap.remove(name);
        }

        SharedPreferences.Editor prefsWriter = preferences.edit();
        prefsWriter.putString("names", TextUtils.join(",", cookieMap.keySet()));
        if (cookieMap.containsKey(name)) {
            // Only this key's entry is written or removed, while "names" is rewritten whole, so
            // after the commit it lists exactly the map's keys.
            prefsWriter.putString("cookie_" + name, encodeCookie(new SerializableCookie(cookie)));
        } else {
            prefsWriter.remove("cookie_" + name);
        }
        prefsWriter.commit();
    }

    @Override
    public void clear() {
        SharedPreferences.Editor prefsWriter = preferences.edit();
        // Keys are read before cookieMap.clear runs, since after that the entry names could no
        // longer be found.
        for (String name : cookieMap.keySet()) {
            prefsWriter.remove("cookie_" + name);
        }
        prefsWriter.remove("names");
        prefsWriter.commit();

        cookieMap.clear();
    }
}
