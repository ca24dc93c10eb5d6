/*
 * Logging helpers that write to the TPush-DataAcq tag, plus a permission check for the app's own
 * package that reports failures through the same error log.
 */
package com.tencent.tpns.dataacquisition.b;

import android.content.Context;
import android.util.Log;

public class a {
    private static boolean a = true;

    public static void a(Object message) {
        Log.e("TPush-DataAcq", "" + message);
    }

    public static void a(String message, Throwable throwable) {
        Log.e("TPush-DataAcq", "" + message, throwable);
    }

    public static boolean a(Context context, String permission) {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED; any other result, or a thrown error, gives
            // false.
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0) {
                return true;
            }
        } catch (Throwable e) {
            a("checkPermission error", e);
        }

        return false;
    }

    public static void b(Object message) {
        if (a) {
            Log.w("TPush-DataAcq", "" + message);
        }

    }
}
