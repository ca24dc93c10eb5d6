/*
 * Builds hostname verifiers that accept only one domain and its subdomains, and hand accepted
 * hosts to the platform default verifier for the certificate check. The socket factory comes from
 * YTSSLSocketFactory.createSocketFactory.
 */
package com.brinevik.mobile.network.http;

import com.brinevik.http.YTSSLSocketFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DefaultDomainSSLSocketFactory {
    public static HostnameVerifier getHostnameVerifier(final String domain) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (hostname == null) return false;
                if (isWithinDomain(hostname, domain)) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }

                return false;
            }
        };
    }

    private static boolean isWithinDomain(String hostname, String domain) {
        if (hostname.equals(domain)) {
            return true;
        }
        // With domain "example.com", "api.example.com" matches through ".example.com" but
        // "otherexample.com" does not; a domain given as ".example.com" is used as the suffix
        // directly, so the bare host "example.com" then does not match.
        String suffix = domain.startsWith(".") ? domain : "." + domain;
        return hostname.endsWith(suffix);
    }

    public static SSLSocketFactory getSocketFactory(String domain) {
        return YTSSLSocketFactory.createSocketFactory();
    }
}
