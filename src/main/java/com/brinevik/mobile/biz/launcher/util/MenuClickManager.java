/*
 * Turns a tap on a dynamic menu item into an action. onMenuClick is the entry point and runs the
 * gates in order: status "2" shows a "coming soon" dialog; a menu that needs login opens the login
 * screen when the user is logged out and stores the menu in UserManager; a logged-in user whose
 * EXAMINE_LIST lacks the menu id gets a "no permission" dialog. A click that passes every gate
 * goes to handleMenuClick. It first reports an analytics event and then picks the action: use type
 * "N" opens a submenu fragment when hasChild is "Y", and otherwise a native screen chosen by menu
 * id. Any other use type opens the menu URL in the web view route.
 */
package com.brinevik.mobile.biz.launcher.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.biz.launcher.app.base.SubMenuFragment;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.entity.user.ExamineVo;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.BehaviorConstans;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class MenuClickManager {
    /**
     * Used as the context for dialogs, toasts, analytics and starting screens, and as the host for
     * submenu fragments.
     */
    private YTFragmentActivity activity;

    public MenuClickManager(YTFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Kept as a field so the button's listener can dismiss it; each showDialog call replaces it.
     */
    IosSureCancleDialog dialog;

    /**
     * 提示弹框
     *
     * @param message
     */
    private void showDialog(String message) {
        dialog = new IosSureCancleDialog(activity, "温馨提示",
                message, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 2);
        // Unlike the dialog shown on session timeout, this one can also be closed by tapping
        // outside it.
        dialog.setCanceledOnTouchOutside(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void handleMenuClick(DynamicMenuVo dynamicMenuVo) {
        //埋点
        reportClick(dynamicMenuVo);
        if ("N".equals(dynamicMenuVo.getMenuUseType())) {
            if ("Y".equals(dynamicMenuVo.getHasChild())) {
                SubMenuFragment subMenuFragment = new SubMenuFragment();
                Bundle bundle = new Bundle();
                // SubMenuFragment receives the tapped menu under "keyParentMenu" as its parent.
                bundle.putSerializable("keyParentMenu", dynamicMenuVo);
                subMenuFragment.setArguments(bundle);
                activity.changeFragment(subMenuFragment, true);
            } else {
                openRouteActivity(dynamicMenuVo);
            }
        } else {
            openUrl(dynamicMenuVo);
        }
    }

    /**
     * 上报埋点
     */
    private void reportClick(DynamicMenuVo dynamicMenuVo) {
        String    cusNo = SharedPreferenceUtil.getInfoFromShared("user_cus_no");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mt", "a");
        params.put("mid", dynamicMenuVo.getMenuId());
        params.put("bc", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        params.put("ci", YTBaseApplication.getInstance().getConfig().getBizChannel());
        params.put("sid", BehaviorConstans.sessionId);
        params.put("uid", BehaviorConstans.userId);
        params.put("uno", cusNo);
        // A 14-digit local timestamp, from year down to second.
        params.put("crt", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        YTAnalytics.clickTracker().onEventOperate(activity, params);
    }

    /**
     * 打开h5页面
     *
     * @param dynamicMenuVo
     */
    private void openUrl(DynamicMenuVo dynamicMenuVo) {
        // A null or empty URL makes the click do nothing after it has been reported.
        if (!"".equals(dynamicMenuVo.getMenuUrl()) && !StringUtil.isEmpty(dynamicMenuVo.getMenuUrl())) {
            //跳转到web容器
            String url = ServiceUrlManager.getResourceAbsUrl(dynamicMenuVo.getMenuUrl().trim());
            Logs.d("clickmenu", "url: " + url);
            // A menu without an id is not opened, even when its URL is set.
            if (dynamicMenuVo.getMenuId() != null) {
                ARouter.getInstance().build("/h5/WebViewActivity")
                        .withString("URL", url)
                        .navigation();
            }
        }

    }

    /**
     * 打开原生界面
     *
     * @param dynamicMenuVo
     */
    private void openRouteActivity(DynamicMenuVo dynamicMenuVo) {
        // Only these two menu ids map to native screens; any other id shows a "coming soon" toast.
        if ("090604".equals(dynamicMenuVo.getMenuId())) {
            ARouter.getInstance().build("/bankbranch/WebsiteListActivity").navigation();
        } else if ("100902".equals(dynamicMenuVo.getMenuId())) {
            ARouter.getInstance().build("/bankbranch/BtAuthenticationActivity").navigation();
        } else {
            ToastTools.showShort(activity, dynamicMenuVo.getMenuName() + "该功能尚在开发，敬请期待");
        }
    }

    public void onMenuClick(DynamicMenuVo dynamicMenuVo) {
        //判断功能是否开放
        if ("2".equals(dynamicMenuVo.getStatus())) {
            showDialog("该功能尚在开发，敬请期待");
            return;
        }
        //判断是否需要登录
        if ("Y".equals(dynamicMenuVo.getIsNeedLogin())) {
            if (!UserManager.getInstance().isLoggedIn()) {//点击后跳转登录界面
                Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
                activity.startActivity(intent);
                //将菜单存入
                UserManager.getInstance().setMenu(dynamicMenuVo);
                return;
            }
            // The permission check only runs for menus that need login. The menu is allowed when
            // its id equals the MENU_ID of any ExamineVo in the user's list.
            List<ExamineVo> examineVos = UserManager.getInstance().getUserInfo().getEXAMINE_LIST();
            List<String> idList = new ArrayList<>();
            idList.clear();
            for (ExamineVo v : examineVos) {
                idList.add(v.getMENU_ID());
            }
            if (!idList.contains(dynamicMenuVo.getMenuId())) {//点击提示没有权限
                showDialog("没有该功能的权限，请申请权限后使用");
                return;
            }
        }
        //登录状态实际跳转逻辑
        handleMenuClick(dynamicMenuVo);
    }


}
