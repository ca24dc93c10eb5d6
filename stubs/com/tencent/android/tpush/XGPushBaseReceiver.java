/*
 * Stand-in for Tencent push's XGPushBaseReceiver (the push SDK is not served): a broadcast
 * receiver that hands the SDK's feedback broadcasts (action FEEDBACK, extra "TPUSH.FEEDBACK" =
 * the kind) and pushed text messages (action PUSH_MESSAGE) to the app's callbacks.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_UNREGISTER = 2;
    public static final int TYPE_SET_ACCOUNT = 3;
    public static final int TYPE_DEL_ACCOUNT = 4;
    public static final int TYPE_SET_TAG = 5;
    public static final int TYPE_DEL_TAG = 6;
    public static final int TYPE_NOTIFICATION_SHOWED = 7;
    public static final int TYPE_NOTIFICATION_CLICKED = 8;

    static Intent feedback(Context context, int type) {
        return new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra("TPUSH.FEEDBACK", type);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int code = intent.getIntExtra("code", 0);
        String operation = intent.getStringExtra("operation");
        switch (intent.getIntExtra("TPUSH.FEEDBACK", 0)) {
            case TYPE_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra("token"), context.getPackageName()));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case TYPE_SET_ACCOUNT:
                onSetAccountResult(context, code, operation);
                break;
            case TYPE_DEL_ACCOUNT:
                onDeleteAccountResult(context, code, operation);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, code, operation);
                break;
            case TYPE_DEL_TAG:
                onDeleteTagResult(context, code, operation);
                break;
            case TYPE_NOTIFICATION_SHOWED:
                onNotificationShowedResult(context, new XGPushShowedResult(title, content, custom));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationClickedResult(context, new XGPushClickedResult(title, content, custom));
                break;
            default:
                break;
        }
    }

    public abstract void onDeleteAccountResult(Context context, int errorCode, String operateName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onSetAccountResult(Context context, int errorCode, String operateName);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
