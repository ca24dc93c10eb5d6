/*
 * Handles a tap on a push notification. It parses the JSON in the PUSH_CONTENT extra, takes the
 * news id, type and function type, and opens the news detail web page. When the message sets
 * IS_LOGIN to "Y" and no user is logged in, it starts the login screen first and opens the page
 * only if login returns RESULT_OK. Every path ends by finishing this activity, so it never stays
 * in the back stack.
 */
package com.brinevik.mobile.biz.launcher.app;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.network.ServiceUrlManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息点击跳转统一处理类
 */
public class EmptyActivity extends YTBaseActivity {
    private String pushContent = "";
    private String newsId;
    private String newsType;
    private String funcType;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (getIntent() != null) {
            pushContent = intent.getStringExtra("PUSH_CONTENT");//接收推送消息内容
        }
        // Content that fails to parse closes the activity at once. optString yields an empty
        // string for a missing key, so a message without IS_LOGIN goes straight to the news page.
        try {
            JSONObject tranFinishJson = new JSONObject(pushContent);
            newsId = tranFinishJson.optString("NEWS_ID");
            newsType = tranFinishJson.optString("NEWS_TYPE");
            funcType = tranFinishJson.optString("FUNC_TYPE");
            String isLogin = tranFinishJson.optString("IS_LOGIN");
            if (isLogin.equals("Y") && !UserManager.getInstance().isLoggedIn()) {
                // Request code 1999 is matched in onActivityResult to resume after login.
                activity.startActivityForResult(BaseLoginActivity.resolveLoginIntent(activity), 1999);
            } else {
                openNewsPage();
            }
        } catch (JSONException e) {
            this.activity.finish();
        }

    }

    /**
     * 打开新闻详情页面
     */
    private void openNewsPage() {
        // Reads the stored encrypted customer and user numbers and appends them, with the news
        // fields, as query parameters of the hash route. The news id travels under the key NEW_ID.
        String CUST_NO = SharedPreferenceUtil.getInfoFromShared("getEncryptCustNo");
        String USER_NO = SharedPreferenceUtil.getInfoFromShared("getEncryptUserNo");
        String  NEWS_DETAIL_HTML_URL = "/page/client.html"
                +"#"
                +"page/01/03/P0103.html"
                +"?CUST_NO=" + CUST_NO
                +"&USER_NO=" + USER_NO
                +"&NEW_ID=" + newsId
                +"&NEWS_TYPE=" + newsType
                +"&FUNC_TYPE=" + funcType;
        // Turns the relative page path into an absolute resource URL before routing to the web
        // view.
        String url = ServiceUrlManager.getResourceAbsUrl(NEWS_DETAIL_HTML_URL);
        ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", url).navigation();
        this.activity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login, or any other request, closes the activity without opening the page.
        if (resultCode == Activity.RESULT_OK && requestCode == 1999) {
            openNewsPage();
        } else {
            this.activity.finish();
        }
    }

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }
}
