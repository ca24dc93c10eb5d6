/*
 * Handles callbacks from the Tencent XG push service. A successful or failed registration stores
 * the returned token in shared preferences under "XGToken". When a notification is shown,
 * UserManager is notified. Tapping a notification opens EmptyActivity and passes the
 * notification's custom content to it. The account, tag, text-message and unregister callbacks
 * only write a log line.
 */
package com.brinevik.mobile.biz.launcher.receiver;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.brinevik.mobile.biz.launcher.app.EmptyActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

public class XGMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String operateName) {
        Logs.e("XGMessageReceiver","=======onDeleteAccountResult========");
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Logs.e("XGMessageReceiver","=======XGMessageReceiver========");
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult result) {
        Intent intent;
        // EmptyActivity is the landing screen for every notification tap, whatever the
        // notification's content.
        intent = new Intent(context, EmptyActivity.class);
        // 在非Activity的上下文中启动界面需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logs.e("XGMessageReceiver",result.toString());
        // EmptyActivity reads the notification's custom content under the key "PUSH_CONTENT".
        intent.putExtra("PUSH_CONTENT", result.getCustomContent());
        context.startActivity(intent);
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult result) {
        Logs.e("XGMessageReceiver",result.toString());
        // Runs on every shown notification, before the user taps it.
        UserManager.getInstance().notifyNotificationShowed();
    }

    /**
     * The registration token is stored under "XGToken" whatever errorCode reports,
     * overwriting the previous value.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        SharedPreferenceUtil.setInfoToShared("XGToken", result.getToken());
        Logs.e("XGMessageReceiver", result.toString());
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String operateName) {
        Logs.e("XGMessageReceiver","=======onSetAccountResult========");
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Logs.e("XGMessageReceiver","=======onSetTagResult========");
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Logs.e("XGMessageReceiver","=======onTextMessage========");
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Logs.e("XGMessageReceiver","=======onUnregisterResult========");
    }

}
