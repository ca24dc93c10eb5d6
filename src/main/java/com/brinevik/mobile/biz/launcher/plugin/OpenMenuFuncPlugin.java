/*
 * Bridge plugin that lets a web page open an app menu function. execute reads type, isLogin, url
 * and menuId from the params JSON and builds a DynamicMenuVo from them. It then hands that item to
 * the host activity's menu click handling. Nothing is sent back to the page.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;

import com.brinevik.mobile.biz.launcher.listener.MenuClickListener;
import com.brinevik.mobile.biz.launcher.util.MenuClickManager;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMenuFuncPlugin extends YTBasePlugin {

    private final String actionName = "openMenuFunc";

    public OpenMenuFuncPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    @Override
    public void execute(String params, WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String menuUseType = jsonObject.optString("type");
            String isNeedLogin = jsonObject.optString("isLogin");
            String menuUrl = jsonObject.optString("url");
            String menuId = jsonObject.optString("menuId");
            // type and isLogin must both be non-blank. optString returns an empty string for a
            // missing key, so a request without them stops here with no error.
            if (StringUtil.isBlank(menuUseType) || StringUtil.isBlank(isNeedLogin)) {
                return;
            }
            // At least one of url or menuId must be present; the blank one is still copied into
            // the menu item as an empty string.
            if (StringUtil.isBlank(menuUrl) && StringUtil.isBlank(menuId)) {
                return;
            }
            DynamicMenuVo dynamicMenuVo = new DynamicMenuVo();
            dynamicMenuVo.setMenuUseType(menuUseType);
            dynamicMenuVo.setIsNeedLogin(isNeedLogin);
            dynamicMenuVo.setMenuUrl(menuUrl);
            dynamicMenuVo.setMenuId(menuId);
            // An activity that implements MenuClickListener handles the click itself. Otherwise a
            // YTFragmentActivity host gets a new MenuClickManager, and any other host type ignores
            // the request.
            if (activity instanceof MenuClickListener) {
                ((MenuClickListener) activity).onMenuClick(dynamicMenuVo);
            } else if (activity instanceof YTFragmentActivity) {
                new MenuClickManager((YTFragmentActivity) activity).onMenuClick(dynamicMenuVo);
            }
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
            return;
        }
    }
}
