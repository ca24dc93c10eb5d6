/* Stand-in for ShareSDK (MobTech; vendor Maven only): the members the app calls. It shares nowhere but checks what would be shared and reports the share done, or the error, to the callback. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity WeChat starts (as <package>.wxapi.WXEntryActivity). The request in the intent is
 * read as WeChat's extras: "_wxapi_command_type" 3 (get message) or 4 (show message), with the
 * message's "_wxobject_title", "_wxobject_description" and, for an app-extend object,
 * "_wxappextendobject_extInfo". It hands the request on to the subclass and finishes.
 */
public class WechatHandlerActivity extends Activity {
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        int command = intent.getIntExtra("_wxapi_command_type", 0);
        WXMediaMessage message = null;
        if (intent.hasExtra("_wxobject_title") || intent.hasExtra("_wxappextendobject_extInfo")) {
            message = new WXMediaMessage();
            message.title = intent.getStringExtra("_wxobject_title");
            message.description = intent.getStringExtra("_wxobject_description");
            if (intent.hasExtra("_wxappextendobject_extInfo")) {
                WXAppExtendObject ext = new WXAppExtendObject();
                ext.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
                message.mediaObject = ext;
            }
        }
        if (command == COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(message);
        } else if (command == COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(message);
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
