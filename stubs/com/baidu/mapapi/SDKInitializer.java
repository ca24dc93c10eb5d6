/* Stand-in for the Baidu Map SDK (not served by any registry): only the members the app calls, with working behaviour. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    /** Keeps the application context; map views and searches need it initialised first. */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
