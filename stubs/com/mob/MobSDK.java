/* Stand-in for MobSDK (MobTech; vendor Maven only), the init behind ShareSDK: keeps the
 * application context the share SDK works in. */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
