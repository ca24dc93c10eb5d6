/*
 * Makes an OkHttp Cookie Java-serializable by writing its fields by hand and rebuilding it with
 * Cookie.Builder on read; the cookie field is transient, so only these two custom methods carry
 * its data.
 */
package com.brinevik.http.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * A wrapper class around {@link Cookie} designed for use
 * in {@link android.content.SharedPreferences}.
 */
public class SerializableCookie implements Serializable {
    private transient Cookie cookie;
    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        return cookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // A session cookie is written with -1 as its expiry; readObject then sets no expiry on the
        // builder, so the rebuilt cookie is a session cookie again.
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    /**
     * Fields must be read in exactly the order and types writeObject wrote them, or decoding fails
     * or mixes up values.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        if (expiresAt != -1) {
            builder.expiresAt(expiresAt);
        }
        // The domain is held back until the last flag, hostOnly, shows whether it is set as a
        // host-only domain or as a normal domain.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        if (in.readBoolean()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        cookie = builder.build();
    }
}
