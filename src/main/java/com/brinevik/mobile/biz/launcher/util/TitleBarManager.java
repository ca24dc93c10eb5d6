/*
 * Wires the buttons of the home title bar. Each click passes a fast double-click guard, then shows
 * a confirm dialog, opens the search popup, or builds an ARouter postcard; any postcard is
 * navigated in one place at the end of onClick. show and hide toggle the whole bar.
 * setLogoutVisible swaps the scan button for the logout button, and setMessagePointVisible toggles
 * the unread dot.
 */
package com.brinevik.mobile.biz.launcher.util;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.biz.launcher.listener.TabChangeListener;
import com.brinevik.mobile.biz.login.entity.user.MatterVo;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.network.ServiceUrlManager;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class TitleBarManager implements View.OnClickListener {
    private View rootView;
    private IosSureCancleDialog dialog;
    private ImageView scanButton, helpButton, messageButton, messagePoint;
    private TextView logoutButton;
    private LinearLayout searchLayout;
    private LinearLayout searchTitleContent;
    /**
     * This array and request code go to ActivityCompat.requestPermissions, so the activity's
     * permission result callback receives request code 2.
     */
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    private int permissionRequestCode = 2;
    private YTFragmentActivity activity;

    /**
     * Views must be bound before listeners are set, because setClickListeners dereferences the
     * view fields.
     */
    public TitleBarManager(YTFragmentActivity activity, View titleContent) {
        this.activity = activity;
        bindViews(titleContent);
        setClickListeners();
    }

    private void bindViews(View contentView) {
        rootView = contentView;
        scanButton = contentView.findViewById(R.id.new_layout_top_iv_barcode_scan);
        logoutButton = contentView.findViewById(R.id.new_layout_top_tv_logout);
        searchLayout = contentView.findViewById(R.id.lvSearchContent);
        helpButton = contentView.findViewById(R.id.new_layout_top_iv_help);
        messageButton = contentView.findViewById(R.id.ivMessage);
        messagePoint = contentView.findViewById(R.id.ivMessagePoint);
        searchTitleContent = contentView.findViewById(R.id.new_search_title_content);
    }

    private void setClickListeners() {
        scanButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
    }

    /**
     * Branches that show a dialog or open the search popup return early. The other branches leave
     * a postcard that is navigated below, or leave it null when the id matches no branch.
     */
    @Override
    public void onClick(View v) {
        // 防重复点击
        if(FastDoubleClickUtil.isFastDoubleClick()) {
            return;
        }

        Postcard postcard = null; // 初始化页面跳转的路由

        int id = v.getId();
        if (id == R.id.new_layout_top_iv_barcode_scan) {
            // With the camera permission granted, the scanner opens with its result view enabled.
            // Without it, only the permission dialog appears, and the user must tap scan again
            // after granting.
            if (PermissionActivity.hasPermissions(activity, cameraPermissions)) {
                postcard = ARouter.getInstance()
                        .build("/barcode/CaptureActivity")
                        .withBoolean("isShowResultView", true);
            }
            else {
                showCameraPermissionDialog();
                return;
            }
        } else if (id == R.id.new_layout_top_tv_logout) {
            showLogoutDialog();
            return;
        }
        else if (id == R.id.lvSearchContent) {
            // The host activity must be a MainActivity here; any other type makes the cast throw
            // ClassCastException.
            new PopSearchManager(activity, ((MainActivity) activity).getContentLayout());
            return;
        }
        else if (id == R.id.new_layout_top_iv_help) {
            // 打开测试配置页面
            postcard = ARouter.getInstance()
                    .build("/testconfig/TestConfigSetActivity");
        }
        else if (id == R.id.ivMessage) {
            // Default page when logged out. When logged in with a non-empty message list, the first
            // message entry's URL replaces it.
            String url = "/page/client.html#page/01/03/P0103.html?CHAN_TYPE=1";
            // The first entry of the user's message list supplies the URL only when the user is
            // logged in and the list is not empty. Either URL is then made absolute through
            // ServiceUrlManager before it is passed to the web view.
            if (UserManager.getInstance().isLoggedIn()
                    && !UserManager.getInstance().getUserMatter().getMsgList().isEmpty()) {
                MatterVo page = (MatterVo) UserManager.getInstance().getUserMatter().getMsgList().get(0);
                url = page.getEVENT_URL();
            }

            postcard = ARouter.getInstance()
                    .build("/h5/WebViewActivity")
                    .withString("URL", ServiceUrlManager.getResourceAbsUrl(url));
        }

        if (postcard != null) {
            postcard.navigation();
        }
    }

    private void showLogoutDialog() {
        // The dialog is kept in a field so both button callbacks can dismiss it.
        dialog = new IosSureCancleDialog(activity, "温馨提示", "确定要退出登录吗？", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserManager.getInstance().logout(activity);
                        // The switch to tab 0 happens only when the host activity implements
                        // TabChangeListener.
                        if (activity instanceof TabChangeListener) { // 退出登录后切换到第一个标签页
                            ((TabChangeListener) activity).onTabChanged(0);
                        }
                        dialog.dismiss();
                    }
                }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 0);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showCameraPermissionDialog() {
        dialog = new IosSureCancleDialog(activity, "温馨提示", "扫一扫功能需要您同意打开相机的权限", "去授权",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests the permission and closes the dialog; the "不同意" button only
                        // closes it.
                        ActivityCompat.requestPermissions(activity, cameraPermissions, permissionRequestCode);
                        dialog.dismiss();
                    }
                }, "不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 0);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Exactly one of the scan and logout buttons is visible after either call.
     */
    public void setLogoutVisible(boolean visible) {
        if (visible) {
            scanButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
        }
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void setMessagePointVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
        messagePoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
