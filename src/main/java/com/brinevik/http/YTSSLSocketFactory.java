/*
 * Builds an SSLSocketFactory from a TLS context.
 */
package com.brinevik.http;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class YTSSLSocketFactory {

    public static SSLSocketFactory createSocketFactory() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults; a setup error returns null, so callers must check.
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException ignored) {
            return null;
        }
    }
}
