/*
 * Stand-in for the protector's anti-hijack check (com.secidea.antihijack, proprietary; shrunk name
 * as called): a(context) is true when the device sends its traffic through an HTTP proxy
 * (the system proxy properties, or the proxy of the active network).
 */
package com.secidea.antihijack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

public class AntiProxy {
    public static boolean a(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host != null && !host.isEmpty()) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        ProxyInfo proxy = cm.getDefaultProxy();
        return proxy != null && proxy.getHost() != null && !proxy.getHost().isEmpty();
    }
}
