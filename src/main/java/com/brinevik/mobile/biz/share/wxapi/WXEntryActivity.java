/*
 * Handles callbacks from WeChat through the ShareSDK handler base class: a get-message request
 * brings this app's launch screen to the front, and a show-message request carrying app-extend
 * data shows that data in a short toast.
 */
package com.brinevik.mobile.biz.share.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        if (message != null) {
            Intent iLaunchMyself = this.getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        // A missing object or media of any other type is ignored, with no feedback.
        if (message != null && message.mediaObject != null
                && (message.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject)
                    message.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
