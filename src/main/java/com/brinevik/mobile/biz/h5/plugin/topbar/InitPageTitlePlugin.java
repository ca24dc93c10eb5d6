/*
 * Configures the WebView title bar from a bridge request: the title text, an optional gradient
 * background, the text color, and the left and right buttons. All changes go through a
 * WebviewTitleBarManager that must be supplied through setTopBarManage before execute. While it is
 * null, execute parses the JSON but changes nothing. Each button's func name is stored on the
 * manager as its left or right title, together with the request's response callback. A later click
 * reads that name back and sends it through the stored callback, so the most recent execute
 * decides both values.
 */
package com.brinevik.mobile.biz.h5.plugin.topbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.widget.WebviewTitleBarManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTH5BaseTopbarPulgin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 顶部标题栏设置
 */
public class InitPageTitlePlugin extends YTH5BaseTopbarPulgin {

    /**
     * This field is set only through setTopBarManage and is null until then.
     */
    private WebviewTitleBarManager titleBarManager;


    public InitPageTitlePlugin(Activity context, WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {

        super(context, webViewJavascriptBridgeClient);
    }


    /**
     * The icon keyword maps to a built-in drawable. An empty or unrecognised keyword leaves the
     * icon null. The left side accepts back, add, search and their white variants.
     */
    private void setLeftButton(boolean existBnt, String buttonIcon, String buttonName, final String func) {
        Drawable buttonIconBg = null;
        // The func name is stored on the manager before the listener is set, because the listener
        // reads it back at click time instead of capturing func.
        titleBarManager.setLeftTitle(func);
        if (!StringUtil.isEmpty(buttonIcon)) {
            if ("back".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_bar_icon_back);
            } else if ("add".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_bar_icon_add);
            } else if ("search".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_bar_icon_search);
            } else if ("wback".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_white_back);
            } else if ("wsearch".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_white_search);
            } else if ("wadd".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_white_add);
            }
        }
        titleBarManager.setLeftButton(buttonName, buttonIconBg, existBnt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logs.d("webtitle", "=======right======");
                String title = titleBarManager.getLeftTitle();
                // The stored func name is passed as the callback name, so the page learns which
                // handler to run.
                titleBarManager.getResponseCallback().onCallback(title);
            }
        });
    }

    /**
     * The right side accepts the same keywords as the left plus filter, wfilter and home.
     */
    private void setRightButton(boolean existBnt, String buttonIcon, String buttonName, final String func) {
        Drawable buttonIconBg = null;
        titleBarManager.setRightTitle(func);
        if (!StringUtil.isEmpty(buttonIcon)) {
            if ("back".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_bar_icon_back);
            } else if ("add".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_bar_icon_add);
            } else if ("search".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_bar_icon_search);
            } else if ("wback".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_white_back);
            } else if ("wsearch".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_white_search);
            } else if ("wadd".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_white_add);
            } else if ("filter".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_filter);
            } else if ("wfilter".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_white_filter);
            } else if ("home".equals(buttonIcon)) {
                buttonIconBg = activity.getResources().getDrawable(R.drawable.webview_title_skip_home);
            }
        }
        titleBarManager.setRightButton(buttonName, buttonIconBg, existBnt, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logs.d("webtitle", "=======right======");
                String title = titleBarManager.getRightTitle();
                titleBarManager.getResponseCallback().onCallback(title);
            }
        });

    }

    @Override
    public void execute(String paramsString, WVJBResponseCallback wvjbResponseCallback) {
        Logs.d("InitPageTitlePlugin", "execute: InitPageTitlePlugin :" + this.titleBarManager);
        try {
            JSONObject object = new JSONObject(paramsString);
            // A request without a title shows the default text "无标题".
            String title = object.optString("title", "无标题");

            // Colors arrive as hex without a leading '#'. For example, "FF0000" becomes "#FF0000"
            // before parsing.
            final String titleBgColorL = object.optString("titleBgColorL");
            final String titleBgColor = object.optString("titleBgColor");
            String fontColor = object.optString("fontColor");

            JSONObject leftButton = object.optJSONObject("leftButton");
            JSONObject rightButton = object.optJSONObject("rightButton");


            if (titleBarManager != null) {
                titleBarManager.setResponseCallback(wvjbResponseCallback);

                titleBarManager.setTitle(title);
                // A gradient is drawn only when both colors are present and parse. A missing
                // color, or one that Color.parseColor rejects with IllegalArgumentException,
                // resets the background. Each call therefore leaves no background from a previous
                // page.
                if (!StringUtil.isEmpty(titleBgColorL) && !StringUtil.isEmpty(titleBgColor)){
                    try {
                        int from = Color.parseColor("#" + titleBgColorL);
                        int to = Color.parseColor("#" + titleBgColor);
                        titleBarManager.setTitleBarGradient(from, to);
                    } catch (IllegalArgumentException e) {
                        Logs.e("Exception", e.getMessage(), e);
                        titleBarManager.resetTitleBarBackground();
                    }
                }else {
                    titleBarManager.resetTitleBarBackground();
                }
                // The text color follows the same rule: it is applied when present and valid, and
                // reset otherwise.
                if (!StringUtil.isEmpty(fontColor)) {
                    try {
                        int to = Color.parseColor("#" + fontColor);
                        titleBarManager.setTitleTextColor(to);
                    } catch (IllegalArgumentException e) {
                        Logs.e("Exception", e.getMessage(), e);
                        titleBarManager.resetTitleColor();
                    }
                }else {
                    titleBarManager.resetTitleColor();
                }

                // A button object that is absent leaves that button as it was, while "exist"
                // defaults to false when the object omits it.
                if (leftButton != null) {
                    boolean existBnt = leftButton.optBoolean("exist", false);
                    String buttonIcon = leftButton.optString("icon");
                    String buttonName = leftButton.optString("name");
                    final String func = leftButton.optString("func");
                    setLeftButton(existBnt,buttonIcon,buttonName,func);
                }
                if (rightButton != null) {
                    boolean existBnt = rightButton.optBoolean("exist", false);
                    String buttonName = rightButton.optString("name");
                    String buttonIcon = rightButton.optString("icon");
                    final String func = rightButton.optString("func");
                    setRightButton(existBnt, buttonIcon, buttonName, func);
                }
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged, and the title bar is left unchanged.
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * This must be called before execute, which does nothing while the manager is null.
     */
    public void setTopBarManage(WebviewTitleBarManager titleBarManage) {
        this.titleBarManager = titleBarManage;
        Logs.d("InitPageTitlePlugin", "setTopBarManage: InitPageTitlePlugin :" + this.titleBarManager);
    }
}
