/*
 * Stand-in for Tencent push's XGPushManager (the push SDK is not served). registerPush gives the
 * device a token (kept in the "tpush" preferences) and reports it to the callback and, as the SDK
 * does, to the app's XGPushBaseReceiver by broadcast; bindAccount records the account bound to the
 * token and reports the result the same way.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    static final String PREFS = "tpush";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        context.sendBroadcast(XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra("token", token));
    }

    public static void bindAccount(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int code = sp.getString("token", null) == null ? -1 : 0;
        if (code == 0) {
            sp.edit().putString("account", account).apply();
        }
        Intent intent = XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_SET_ACCOUNT)
                .putExtra("code", code).putExtra("operation", account);
        context.sendBroadcast(intent);
    }
}
