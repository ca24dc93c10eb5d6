/*
 * Hosts the main screen: a four-tab bottom bar whose clicks swap tagged fragments, a title bar
 * whose transparency and icon colours follow the selected tab, and startup jobs run from the
 * framework's initData and initView hooks. onClick maps a tab view id to currentTabIndex, restyles
 * the title bar and tabs, then shows that tab's fragment; the two login-gated tabs instead launch
 * login for a result, and onActivityResult replays the saved click id. A version check can start a
 * download whose callbacks are posted to uiHandler as what codes 2 (progress), 0 (success) and 1
 * (failure), and a finished package is opened for install only when its package name and signature
 * set match the installed app. onResume schedules checkProxyTask, which reposts itself every 20 s
 * until onPause removes it, and refreshes the unread badges from the user's matter data. Skin type
 * "D" uses bundled resources, while any other skin uses colours from shared preferences and images
 * loaded through SkinReader.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.secidea.antihijack.AntiProxy;
import com.tencent.android.tpush.XGPushManager;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.SplashActivity;
import com.brinevik.mobile.biz.launcher.listener.LoginListener;
import com.brinevik.mobile.biz.launcher.listener.MenuClickListener;
import com.brinevik.mobile.biz.launcher.listener.SearchBarAlphaChangeListener;
import com.brinevik.mobile.biz.launcher.listener.TabChangeListener;
import com.brinevik.mobile.biz.launcher.listener.WaitingDialogListener;
import com.brinevik.mobile.biz.launcher.util.MenuClickManager;
import com.brinevik.mobile.biz.launcher.util.MenuClickProcessor;
import com.brinevik.mobile.biz.launcher.util.NetworkStatusBroadcast;
import com.brinevik.mobile.biz.launcher.util.TitleBarManager;
import com.brinevik.mobile.biz.launcher.widge.DownloadViewdialog;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.entity.UserMatterVo;
import com.brinevik.mobile.biz.login.entity.user.MatterVo;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.utils.LoginModeManager;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.common.config.provider.LoginService;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.update.VersionInfoVo;
import com.brinevik.mobile.common.function.update.VersionManager;
import com.brinevik.mobile.common.function.util.TipsUtil;
import com.brinevik.mobile.common.skin.SkinReader;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.mapsdk.loc.Location;
import com.brinevik.mobile.component.mapsdk.loc.LocationClient;
import com.brinevik.mobile.component.mapsdk.loc.LocationListener;
import com.brinevik.mobile.component.mapsdk.loc.LocationOption;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.consts.YTInitConstans;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.OpenFileUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.utils.DownloadFileUtil;
import com.brinevik.mobile.security.codec.Md5Util;
import com.brinevik.mobile.ytui.widget.XRadioGroup;
import com.brinevik.mobile.ytui.widget.download.DownloadDialog;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 首页
 */

public class MainActivity extends YTFragmentActivity implements View.OnClickListener, LoginListener, MenuClickListener, SearchBarAlphaChangeListener, TabChangeListener, WaitingDialogListener {

    // 主页
    private RadioButton homeTab;
    // 工作台
    private RadioButton creditCardTab;
    // 我的
    private RadioButton myTab;
    // 理财
    private RadioButton financeTab;
    //标题栏
    private LinearLayout titleLayout;
    //网络状态广播
    private NetworkStatusBroadcast networkStatusReceiver;
    //未读数
    private TextView unreadNumView;
    /**
     * Created in initTitleBar, which initView calls, so it is null until then; it drives the title
     * bar's show/hide, the logout button and the message dot.
     */
    private TitleBarManager titleBarManager;
    //标题栏各图标
    private ImageView scanIcon, searchIcon, messageIcon;
    //搜索框
    private TextView hintText;
    /**
     * Tab text colours for non-"D" skins, parsed by loadTabColors; for skin "D" they stay unset
     * and updateTabStyles reads colour resources instead.
     */
    private int selectedTextColor;
    private int unselectedTextColor;
    //标题栏透明度
    private ArrayList<Integer> titleAlphas;
    /**
     * Skin images reloaded by applyTabIcons on every updateTabStyles call; only the non-"D" branch
     * of updateTabStyles puts them on the tabs.
     */
    private BitmapDrawable homeCheckedIcon;
    private BitmapDrawable homeUncheckedIcon;
    private BitmapDrawable financeCheckedIcon;
    private BitmapDrawable financeUncheckedIcon;
    private BitmapDrawable workbenchCheckedIcon;
    private BitmapDrawable workbenchUncheckedIcon;

    private BitmapDrawable mineCheckedIcon;
    private BitmapDrawable mineUncheckedIcon;

    // 登录请求
    private final int loginRequestCode = 323;
    // 记录显示View的ID
    private int clickedViewId;

    /**
     * Null until initView looks it up, which is why hideTabBar tests it before use.
     */
    private XRadioGroup tabGroup = null;
    /**
     * Created by the first onWaitingStart and reused by later calls.
     */
    private YTLoadingDialog loadingDialog = null;

    /**
     * Selected tab: 0 home, 1 finance, 2 workbench (the creditCardTab button), 3 mine; set in
     * onClick and used as the index into titleAlphas and the switch in updateTabStyles.
     */
    private int currentTabIndex = 0;
    /**
     * Built in initData; onMenuClick also creates one if a menu click arrives while it is still
     * null.
     */
    private MenuClickManager menuClickManager;

    /**
     * Replaced by a new client on every startLocation call; stopped on the first fix and again in
     * onDestroy.
     */
    private LocationClient locationClient;
    /**
     * Shared by the security warning and the exit confirmation; whichever was built last is the
     * one their button handlers dismiss.
     */
    private IosSureCancleDialog tipDialog;
    private IosSureCancleDialog proxyWarningDialog;

    public MainActivity() {
    }

    /**
     * Stopping the client in the first callback makes each startLocation a one-shot fix; the
     * Location passed in is not stored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationClient.stop();
        }
    };

    /**
     * Created on the first download and reused; uiHandler shows it when a progress report starts
     * at 0 and dismisses it on success or failure.
     */
    private DownloadDialog downloadDialog;

    /**
     * Downloads the update package and turns each download callback into a Message for uiHandler,
     * so the dialog and install steps run in handleMessage. updateType comes from checkAppVersion
     * (1 for a forced update, 0 for an optional one) and is carried in arg2 so a failure knows
     * whether to close the activity. An empty URL only shows a toast; no dialog is created and
     * nothing is downloaded.
     */
    private void startUpdateDownload(final VersionInfoVo info, final int updateType) {
        String downloadUrl = info.getVersionUrl();
        if (StringUtil.isEmpty(downloadUrl)) {
            StringBuffer sbf = new StringBuffer();
            sbf.append("下载地址为空，请联系客服");
            ToastTools.showLong(this, sbf.toString());
        } else {
            if (null == downloadDialog) {
                downloadDialog = new DownloadDialog(this);
            }
            StringBuffer sbf = new StringBuffer();
            // The target is always update.apk under the external cache directory, so each download
            // writes to the same file.
            sbf.append(getExternalCacheDir()).append(File.separator).append("update.apk");
            // Message codes for uiHandler: what 2 carries the two progress values, what 0 the
            // result code and file path (obj), what 1 the failure code; 0 and 1 also carry
            // updateType in arg2.
            VersionManager.downloadFile(downloadUrl, sbf.toString(), false, null, new DownloadFileUtil.DownloadFileWhitProgressBarListener() {

                @Override
                public void onProgress(int i, int i1) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = i;
                    msg.arg2 = i1;
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void onDownloadSuccess(int i, String s) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = i;
                    msg.arg2 = updateType;
                    msg.obj = s;
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void onDownloadFail(int i) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = i;
                    msg.arg2 = updateType;
                    uiHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Created during construction of the activity on the main thread, so it binds to the main
     * looper; it also runs the delayed checkProxyTask posted by onResume and checkProxy.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0://下载成功
                { // 打开安装包后退出应用
                    // The progress dialog is closed before any install or error UI appears.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    try {
                        String apkPath = (String) msg.obj;
                        // A package that fails the name and signature match is deleted and
                        // reported with the generic network error. The return still passes through
                        // the finally block, so the activity finishes on this path too.
                        if (!isSignedAsThisApp(apkPath)) {
                            new File(apkPath).delete();
                            ToastTools.showShort(getApplicationContext(), getResources().getString(R.string.network_post_err));
                            return;
                        }
                        Intent apkIntent = OpenFileUtil.openFile(apkPath);// 更新软件
                        // The chooser has an empty title. Whether it starts, throws
                        // ActivityNotFoundException (a toast "no application installed") or the
                        // check above returned early, the finally block finishes this activity.
                        startActivity(Intent.createChooser(apkIntent, ""));
                    } catch (ActivityNotFoundException e) {
                        ToastTools.showShort(MainActivity.this, "未安装应用程序");
                        Logs.e("Exception", e.getMessage(), e);
                    } finally {
                        MainActivity.this.finish();
                    }
                }
                break;
                case 1: { // 下载失败
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // Only a default branch exists, so every failure code gets the same toast;
                    // only a forced update (arg2 == 1) then finishes the activity, and an optional
                    // update lets the user carry on.
                    switch (msg.arg1) {
                        default:
                            ToastTools.showShort(getApplicationContext(), getResources().getString(R.string.network_post_err));
                            if (msg.arg2 == 1) {
                                MainActivity.this.finish();
                            }
                            break;
                    }
                }
                break;
                case 2: // 下载中
                {
                    // A first value of 0 (re)shows the dialog reset to 0. Any other value moves
                    // the bar to the first value's percentage of the second (the total).
                    if (msg.arg1 == 0) {
                        if (downloadDialog != null) {
                            downloadDialog.setProgress(0);
                            downloadDialog.show();
                        }
                    } else if (downloadDialog != null) {
                        // Example: 512 of 2048 gives 100 * 512 / 2048 = 25. The 100L makes the
                        // product long, so a first value above about 21 million cannot overflow an
                        // int; a total of 0 or less shows 0 instead of dividing by zero.
                        downloadDialog.setProgress(msg.arg2 > 0 ? (int) (100L * msg.arg1 / msg.arg2) : 0);
                    }
                }
                break;
            }
        }
    };

    /**
     * Compares the downloaded archive with the installed app, both read with GET_SIGNATURES. It
     * returns true only when the archive parses, both signature arrays are non-empty, the package
     * names are equal and the two signature sets are equal. A null path, an unparsable archive or
     * NameNotFoundException gives false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Comparing as sets ignores order and repeats: archive [A] against installed [A, A]
            // matches, while [A] against [A, B] does not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Both flags start true so the first updateTitleBarStyle call applies whichever icon set suits
     * the alpha; after that the icons and status-bar flags are only rewritten when the alpha
     * crosses the 150 threshold, and each branch flips both flags.
     */
    private boolean darkIconsApplied = true;
    private boolean lightIcons = true;

    /**
     * checkProxy posts this same runnable again with a 20 s delay, so one post from onResume (1 s)
     * starts a chain of checks that continues until a check returns true or onPause removes it.
     */
    private Runnable checkProxyTask = new Runnable() {

        @Override
        public void run() {
            checkProxy();
        }
    };

    /**
     * Type 0 sets the bundled bottom-bar background; any other value uses the skin's
     * IndexBottom_Android.png. Both paths then reload all eight checked and unchecked tab icons
     * from the skin.
     */
    private void applyTabIcons(int type) {
        if (type == 0) {
            tabGroup.setBackground(getResources().getDrawable(R.drawable.main_bottom_bar_bg));
        } else {
            Drawable bottomIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "IndexBottom_Android.png");
            tabGroup.setBackground(bottomIcon);
        }
        homeCheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "IndexChecked.png");
        homeUncheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "IndexUnChecked.png");
        financeCheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "FinanceChecked.png");
        financeUncheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "FinanceUnchecked.png");
        workbenchCheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "WorkbenchChecked.png");
        workbenchUncheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "WorkbenchUnChecked.png");
        mineCheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "MineChecked.png");
        mineUncheckedIcon = SkinReader.getInstance().loadSkinDrawable(getApplicationContext(), "MineUnchecked.png");
    }

    /**
     * 注册网络变化广播
     */
    private void registerNetworkReceiver() {
        // The receiver object is reused if one exists, but every call registers it for
        // connectivity changes; onCreate makes the single call and onDestroy unregisters it.
        if (networkStatusReceiver == null) {
            networkStatusReceiver = new NetworkStatusBroadcast();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStatusReceiver, intentFilter);
    }

    /**
     * 更新待办、消息未读数
     */
    private void refreshUnreadBadges() {
        // Shows the tab badge from the first wait-list entry's TOTAL_NUM (empty or "0" hides it,
        // "5" shows 5) and the title-bar message dot from the first message-list entry. Logged
        // out, or with no matter data, both the badge and the dot are hidden.
        UserMatterVo matterVo = UserManager.getInstance().getUserMatter();
        if (matterVo != null && UserManager.getInstance().isLoggedIn()) {
            List<MatterVo> matterList = matterVo.getWaitList();
            List<MatterVo> unreadList = matterVo.getMsgList();
            if (matterList != null) {
                // Only the first entry is read; its TOTAL_NUM is the count shown on the badge.
                String content = matterList.get(0).getTOTAL_NUM();
                if (StringUtil.isEmpty(content) || content.equals("0")) {
                    unreadNumView.setVisibility(View.GONE);
                } else {
                    unreadNumView.setVisibility(View.VISIBLE);
                    unreadNumView.setText(content);
                }
            } else {
                unreadNumView.setVisibility(View.GONE);
            }
            // With no or an empty message list the dot keeps its previous state.
            if (unreadList == null || unreadList.isEmpty()) {
                return;
            }
            String num = unreadList.get(0).getTOTAL_NUM();
            if (StringUtil.isEmpty(num) || num.equals("0")) {
                titleBarManager.setMessagePointVisible(false);
            } else {
                titleBarManager.setMessagePointVisible(true);
            }
        } else {
            unreadNumView.setVisibility(View.GONE);
            titleBarManager.setMessagePointVisible(false);
        }
    }

    private long lastBindTime;

    /**
     * 绑定设备 - 信鸽
     */
    private void bindPushAccount() {
        // Registers a callback with UserManager instead of binding now, so binding runs on each
        // change of login state the callback receives, including logins that happen after startup.
        UserManager.getInstance().setLoginStateListener(new UserManager.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                // The account is bound only on a transition to logged in, and not twice in quick
                // succession (timed on its own: the tabs' guard would drop the tap replayed after login).
                if (isLogin && System.currentTimeMillis() - lastBindTime >= 1000) {
                    lastBindTime = System.currentTimeMillis();
                    UserInfoVo userVo = UserManager.getInstance().getUserInfo();
                    // The push account id is the MD5 of the customer number followed by the user
                    // number, lowercased before binding.
                    String account = Md5Util.encode(userVo.getCUST_NO() + userVo.getUSER_NO());
                    XGPushManager.bindAccount(getApplicationContext(), account.toLowerCase());
                }
            }
        });
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Both location permissions are required. If they are already granted, location starts at
        // once; otherwise PermissionActivity is asked with request code 1 and this activity's
        // hashCode, and onPermissonResultEvent matches both values to start location.
        String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        if (PermissionActivity.hasPermissions(this, permissions)) {
            startLocation();
        } else {
            PermissionActivity.requestPermissionForActivity(this, false, 1, permissions, getString(R.string.permissions_access_fine_location), hashCode());
        }
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // Builds a new client each time from the default option with a scan span of 100 and device
        // direction on; the listener stops it on the first fix.
        locationClient = new LocationClient(this);
        LocationOption option = LocationOption.getDefaultOption();
        option.setScanSpan(100);
        option.setNeedDeviceDirect(true);
        locationClient.setLocationOption(option);
        locationClient.registLocationListener(locationListener);
        locationClient.start();
    }

    private boolean isLoggedIn() {
        return UserManager.getInstance().isLoggedIn();
    }

    /**
     * Read from SkinReader in initView; "D" selects the bundled resources. updateTabStyles
     * dereferences it, so tab clicks must only happen after initView.
     */
    private String skinType;

    /**
     * Repaints all four tabs for currentTabIndex: the selected tab gets the selected colour and
     * checked icon, the others the normal ones. Index 1 highlights financeTab and index 2
     * creditCardTab. myTab's icon is chosen inside the switch and applied after it; an index
     * outside 0–3 returns after applyTabIcons has already run and leaves the tabs as they were.
     */
    @SuppressLint("NewApi")
    private void updateTabStyles() {
        Logs.d("huoqushuju", "皮肤属性：" + skinType);
        if (skinType.equals("D")) {
            applyTabIcons(0);
            Drawable currentIcon;
            switch (currentTabIndex) {
                case 0:
                    homeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_selected));
                    creditCardTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    financeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    myTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_home_selected), null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_finance_normal), null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_workben_normal), null, null);
                    currentIcon = getResources().getDrawable(R.drawable.main_tab_my_normal);
                    break;
                case 1:
                    homeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    creditCardTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    financeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_selected));
                    myTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_home_normal), null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_finance_selected), null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_workben_normal), null, null);
                    currentIcon = getResources().getDrawable(R.drawable.main_tab_my_normal);
                    break;
                case 2:
                    homeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    creditCardTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_selected));
                    financeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    myTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_home_normal), null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_finance_normal), null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_workben_selected), null, null);
                    currentIcon = getResources().getDrawable(R.drawable.main_tab_my_normal);
                    break;
                case 3:
                    homeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    creditCardTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    financeTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                    myTab.setTextColor(getResources().getColor(R.color.main_tab_text_color_selected));
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_home_normal), null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_finance_normal), null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_tab_workben_normal), null, null);
                    currentIcon = getResources().getDrawable(R.drawable.main_tab_my_selected);
                    break;
                default:
                    return;
            }
            myTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, currentIcon, null, null);
        } else {
            applyTabIcons(1);
            Drawable nextIcon;
            switch (currentTabIndex) {
                case 0:
                    homeTab.setTextColor(selectedTextColor);
                    creditCardTab.setTextColor(unselectedTextColor);
                    financeTab.setTextColor(unselectedTextColor);
                    myTab.setTextColor(unselectedTextColor);
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, homeCheckedIcon, null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, financeUncheckedIcon, null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, workbenchUncheckedIcon, null, null);
                    nextIcon = mineUncheckedIcon;
                    break;
                case 1:
                    homeTab.setTextColor(unselectedTextColor);
                    creditCardTab.setTextColor(unselectedTextColor);
                    financeTab.setTextColor(selectedTextColor);
                    myTab.setTextColor(unselectedTextColor);
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, homeUncheckedIcon, null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, financeCheckedIcon, null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, workbenchUncheckedIcon, null, null);
                    nextIcon = mineUncheckedIcon;
                    break;
                case 2:
                    homeTab.setTextColor(unselectedTextColor);
                    creditCardTab.setTextColor(selectedTextColor);
                    financeTab.setTextColor(unselectedTextColor);
                    myTab.setTextColor(unselectedTextColor);
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, homeUncheckedIcon, null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, financeUncheckedIcon, null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, workbenchCheckedIcon, null, null);
                    nextIcon = mineUncheckedIcon;
                    break;
                case 3:
                    homeTab.setTextColor(unselectedTextColor);
                    creditCardTab.setTextColor(unselectedTextColor);
                    financeTab.setTextColor(unselectedTextColor);
                    myTab.setTextColor(selectedTextColor);
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, homeUncheckedIcon, null, null);
                    financeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, financeUncheckedIcon, null, null);
                    creditCardTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, workbenchUncheckedIcon, null, null);
                    nextIcon = mineCheckedIcon;
                    break;
                default:
                    return;
            }
            myTab.setCompoundDrawablesRelativeWithIntrinsicBounds(null, nextIcon, null, null);
        }

    }

    /**
     * 检测设备安全环境（root、WIFI）
     */
    private void showSecurityWarning() {
        // Only a rooted device triggers the dialog: root on Wi-Fi uses the root-and-Wi-Fi text,
        // root alone the root text, and Wi-Fi alone shows nothing. "继续" dismisses the dialog and
        // "退出" ends the process with System.exit(0).
        boolean isRoot = AndroidUtil.isSystemRoot();
        boolean isWifiConnect = "WIFI".equals(AndroidUtil.getNetworkType(this));
        String tips = null;
        if (isRoot && isWifiConnect) {
            tips = getString(R.string.safe_check_root_wifi_tip);
        } else if (isRoot) {
            tips = getString(R.string.safe_check_root_tip);
        }
        if (tips != null) {
            tipDialog = new IosSureCancleDialog(this, "温馨提示", tips, "继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            }, "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            }, 0);
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Looks up the title-bar views and starts the background fully transparent. titleAlphas is
        // replaced by an empty list here, so every per-tab alpha is reset whenever initView runs
        // again after a skin update.
        titleLayout = (LinearLayout) this.findViewById(R.id.llayoutTitle);

        scanIcon = (ImageView) findViewById(R.id.new_layout_top_iv_barcode_scan);
        searchIcon = findViewById(R.id.search_title);
        hintText = findViewById(R.id.hint_text);
        messageIcon = findViewById(R.id.ivMessage);

        //初始化标题栏
        titleBarManager = new TitleBarManager(this, titleLayout);
        titleLayout.getBackground().setAlpha(0);
        titleAlphas = new ArrayList<>();
    }

    /**
     * Applies the current tab's stored alpha to the title background and picks the icon set.
     * Example: home at the default 0 gets white icons with the stable fullscreen layout flags;
     * mine at the default 255 gets black icons, black hint text and the light status bar flag,
     * which draws dark status-bar icons.
     */
    @RequiresApi
    private void updateTitleBarStyle() {
        // After initTitleBar the list is empty, so the first caller fills defaults: tabs 0–2
        // transparent (0) and index 3 opaque (255), plus a fifth entry.
        if (titleAlphas.size() < 5) {
            titleAlphas.add(0);
            titleAlphas.add(0);
            titleAlphas.add(0);
            titleAlphas.add(255);
            titleAlphas.add(255);
        }
        Integer alpha = titleAlphas.get(currentTabIndex);
        if (titleLayout == null)
            return;
        if (alpha != null) {
            titleLayout.getBackground().setAlpha(alpha);
        } else {
            titleLayout.getBackground().setAlpha(255);
        }
        // 150 of the 0–255 range is the switch point between the light icons used on a transparent
        // bar and the dark icons used on an opaque one.
        if (alpha > 150) {//标题栏不透明时使用深色图标
            if (lightIcons) {
                Drawable scanIconDrawable = getResources().getDrawable(R.drawable.new_top_scan_black);
                Drawable searchIconDrawable = getResources().getDrawable(R.drawable.new_main_topbar_black);
                Drawable messageIconDrawable = getResources().getDrawable(R.drawable.new_top_message_black);
                scanIcon.setBackground(scanIconDrawable);
                searchIcon.setBackground(searchIconDrawable);
                messageIcon.setBackground(messageIconDrawable);
                hintText.setHintTextColor(getResources().getColor(R.color.black));
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                lightIcons = false;
                darkIconsApplied = true;
            }
        } else {
            if (darkIconsApplied) {
                Drawable scanIconDrawable = getResources().getDrawable(R.drawable.new_top_scan);
                Drawable searchIconDrawable = getResources().getDrawable(R.drawable.new_main_topbar_search_icon);
                Drawable messageIconDrawable = getResources().getDrawable(R.drawable.new_top_message);
                scanIcon.setBackground(scanIconDrawable);
                searchIcon.setBackground(searchIconDrawable);
                messageIcon.setBackground(messageIconDrawable);
                hintText.setHintTextColor(getResources().getColor(R.color.white));
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                lightIcons = true;
                darkIconsApplied = false;
            }

        }
    }


    /**
     * 应用版本检查升级,STATUS：强制更新，软更新，不更新
     */
    private void checkAppVersion() {
        // Starts the version check and reacts only to results 1 and 2. Each shows a
        // DownloadViewdialog whose first argument is 1 for forced and 0 for soft, and confirming
        // passes the same value to startUpdateDownload as updateType. Results -1 and 0 do nothing.
        VersionManager.getInstance().startCheck(this, new VersionManager.ICustomVersionCheck() {
            @Override
            public void onVersionResult(int result, final VersionInfoVo info) {
                // - 1 更新出错
                // 0 版本号一致不需要更新
                // 1 软更新
                // 2 强更新
                Logs.d("versioncheck", "====resultType=====" + result);
                if (result == -1) {
                    return;
                } else if (result == 0) {
                    return;
                } else if (result == 2) {
                    String content = info.getVersionDesc();
                    String version = info.getVersionNo();
                    // Forced update: type 1 is passed on so a failed download also finishes the
                    // activity.
                    DownloadViewdialog downloadViewdialog = new DownloadViewdialog(1, version, content);
                    downloadViewdialog.show(getSupportFragmentManager(), "downloadViewdialog");
                    downloadViewdialog.setUpdateListener(new DownloadViewdialog.onSureUpdataListener() {
                        @Override
                        public void onSureUpdate() {
                            startUpdateDownload(info, 1);
                        }
                    });
                    return;
                } else if (result == 1) {
                    String content = info.getVersionDesc();
                    String version = info.getVersionNo();
                    DownloadViewdialog downloadViewdialog = new DownloadViewdialog(0, version, content);
                    downloadViewdialog.show(getSupportFragmentManager(), "downloadViewdialog");
                    downloadViewdialog.setUpdateListener(new DownloadViewdialog.onSureUpdataListener() {
                        @Override
                        public void onSureUpdate() {
                            startUpdateDownload(info, 0);
                        }
                    });
                    return;
                }

            }
        }, false);
    }

    /**
     * 加载tab栏颜色
     */
    private void loadTabColors() {
        String color = SharedPreferenceUtil.getInfoFromShared("FOUNT_SELECT_COLOR");
        String uncheckedColor = SharedPreferenceUtil.getInfoFromShared("FOUNT_UNSELECT_COLOR");
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // preference keys must hold colour strings such as "#FF3366" before a non-"D" skin is
        // shown.
        selectedTextColor = Color.parseColor(color);
        unselectedTextColor = Color.parseColor(uncheckedColor);
    }

    /**
     * 检查代理
     */
    public void checkProxy() {
        // The next run is posted first and removed only if the check returns true, so checks
        // repeat every 20 s until then. On true a one-button dialog appears whose button clears
        // the stored WEB_SESSION, clears the activity stack and exits the process.
        uiHandler.postDelayed(checkProxyTask, 20 * 1000);
        if (AntiProxy.a(this)) {
            uiHandler.removeCallbacks(checkProxyTask);
            proxyWarningDialog = new IosSureCancleDialog(this, "温馨提示", "检测到设备正在使用网络代理，应用程序即将终止运行", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferenceUtil.removeData("WEB_SESSION");
                    //退出客户端
                    YTBaseApplication.getInstance().clearActivityStack();
                    System.exit(0);
                }
            }, 2);
            if (!proxyWarningDialog.isShowing()) {
                proxyWarningDialog.show();
            }
        }
    }

    /**
     * Only index 0 is handled; performClick sends the home tab through onClick, so fragment
     * switching and restyling run exactly as for a user tap.
     */
    @Override
    public void onTabChanged(int selected) {
        if (selected == 0) {
            homeTab.performClick();
        }
    }

    @Override
    public void onMenuClick(DynamicMenuVo menuVo) {
        if (menuClickManager == null)
            menuClickManager = new MenuClickManager(this);
        menuClickManager.onMenuClick(menuVo);
    }

    /**
     * Reuses one dialog and updates its text even when it is already visible, so repeated starts
     * change the message without stacking dialogs.
     */
    @Override
    public void onWaitingStart(String content) {
        if (loadingDialog == null)
            loadingDialog = new YTLoadingDialog(this);
        loadingDialog.setLoadingText(content);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void onWaitingCancel() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the alpha for the current tab only, so each tab keeps its own scroll look. Example:
     * home scrolled to 200 turns the icons black; switching to finance (still 0) turns them white;
     * returning to home restores 200.
     */
    @Override
    public void onAlphaChanged(int alpha) {
        if (titleAlphas.size() < 5) {
            titleAlphas.add(0);
            titleAlphas.add(0);
            titleAlphas.add(0);
            titleAlphas.add(255);
            titleAlphas.add(255);
        }
        titleAlphas.set(currentTabIndex, alpha);
        updateTitleBarStyle();
    }

    @Override
    public void onLogin() {
        // ARouter resolves the provider registered at "/login/service"; the result is cast to
        // LoginService and asked to start the login flow from this activity.
        LoginService loginService = (LoginService) ARouter.getInstance().build("/login/service").navigation();
        loginService.startLogin(this);
    }

    /**
     * 隐藏底部导航栏
     */
    public void hideTabBar() {
        // Hides the bottom bar and the title bar together; showTabBar reverses both.
        if (tabGroup != null) {
            tabGroup.setVisibility(View.GONE);
            titleBarManager.hide();
        }
    }

    /**
     * 显示底部导航栏
     */
    public void showTabBar() {
        tabGroup.setVisibility(View.VISIBLE);
        titleBarManager.show();
    }

    public void showTitleBar() {
        titleBarManager.show();
    }

    public void hideTitleBar() {
        titleBarManager.hide();
    }

    @Override
    public int getContentLayout() {
        return R.layout.new_activity_main;
    }

    /**
     * Starts at 0 so the first refreshLoginMode after login always fetches.
     */
    private long lastLoginCheckTime = 0;

    /**
     * 刷新用户事项信息
     */
    public void refreshLoginMode() {
        // Logged out, it returns without touching the timestamp. Example: fetches at t, a call at
        // t + 30 s is skipped, and a call at t + 61 s fetches again and resets the timer.
        if (!isLoggedIn())
            return;
        long curTime = System.currentTimeMillis();
        // 少于60秒不刷新（防止重复刷新）
        if (curTime - lastLoginCheckTime > 60 * 1000) {
            lastLoginCheckTime = curTime;
            LoginModeManager.getInstance().fetchUserMatter();
        }
    }

    @Override
    protected void initData() {
        // The menu processor is installed before the other startup jobs so dynamic menu clicks go
        // through this activity's MenuClickManager; then come the root check, version check,
        // location permission and push binding.
        menuClickManager = new MenuClickManager(this);
        DynamicMenuManage.getInstance(this).setMenuProcessor(new MenuClickProcessor(menuClickManager));
        //检查环境
        showSecurityWarning();
        // 检查升级
        checkAppVersion();
        //请求定位权限
        requestLocationPermission();
        //绑定账号
        bindPushAccount();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // Skin settings are loaded first because skinType decides whether tab colours come from
        // preferences and which branch updateTabStyles takes.
        SkinReader.getInstance().loadSkinSettings();
        skinType = SkinReader.getInstance().getSkinType();
        if (!skinType.equals("D")) {
            loadTabColors();
        }
        initTitleBar();
        tabGroup = findViewById(R.id.rgTab);
        homeTab = tabGroup.findViewById(R.id.rbTabHome);
        creditCardTab = tabGroup.findViewById(R.id.rbTabCreditCard);
        financeTab = tabGroup.findViewById(R.id.rbTabFinance);
        myTab = tabGroup.findViewById(R.id.rbTabMy);

        unreadNumView = findViewById(R.id.unread_num);

        homeTab.setOnClickListener(this);
        creditCardTab.setOnClickListener(this);
        financeTab.setOnClickListener(this);
        myTab.setOnClickListener(this);

        // Normally selects home. After a skin update event needSelectMyTab re-selects the mine tab
        // and is cleared; that click still passes through onClick's double-click and login checks.
        if (!needSelectMyTab) {
            homeTab.performClick();
        } else {
            myTab.performClick();
            needSelectMyTab = false;
        }
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    /**
     * Set by onEvent just before it re-runs initView, and read and cleared there.
     */
    boolean needSelectMyTab = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login launched from onClick for the workbench or mine tab is handled here.
        if (requestCode != loginRequestCode) {
            return;
        }
        if (Activity.RESULT_OK == resultCode) {
            // Replays the tab tap that required login: a bare View carrying the saved id goes
            // through onClick again, and the login check now passes for a logged-in user.
            View view = new View(this);
            view.setId(clickedViewId);
            onClick(view);
        }
    }

    @Override
    public void onBackPressed() {
        Logs.d("ltx", "onBackPressed " + fragmentCount());
        // With no fragments on the back stack, an exit confirmation is shown; otherwise the
        // default handling goes back one step.
        if (fragmentCount() == 0) {
            tipDialog = new IosSureCancleDialog(this, "退出程序", "确定要退出应用吗？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming clears the stored WEB_SESSION and the activity stack before
                    // ending the process.
                    SharedPreferenceUtil.removeData("WEB_SESSION");
                    //退出客户端
                    YTBaseApplication.getInstance().clearActivityStack();
                    System.exit(0);
                    tipDialog.dismiss();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            }, 0);
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        String tag;
        Class<?> clazz = null;
        // Saved before any branch so a login result can replay this click. currentTabIndex for
        // tabs 2 and 3 is set only after the login check passes.
        clickedViewId = view.getId();
        // Home and finance switch at once; workbench and mine first pass a double-click guard and
        // a login check.
        if (R.id.rbTabHome == view.getId()) {
            currentTabIndex = 0;
            updateTitleBarStyle();
            updateTabStyles();
            titleBarManager.setLogoutVisible(false);
            tag = "TAB_FRAGMENT_HOME";
            clazz = HomeFragment2.class;
        } else if (R.id.rbTabFinance == view.getId()) {
            currentTabIndex = 1;
            updateTitleBarStyle();
            updateTabStyles();
            titleBarManager.setLogoutVisible(false);
            tag = "TAB_FRAGMENT_FINANCE";
            clazz = FinanceFragment2.class;
        } else if (R.id.rbTabCreditCard == view.getId()) {
            // A second tap in quick succession is dropped. If logged out, login starts for a
            // result and the method returns with currentTabIndex and the tab styles unchanged.
            if (isFastDoubleClick()) {
                return;
            }
            if (!isLoggedIn()) {
                startActivityForResult(BaseLoginActivity.resolveLoginIntent(this), loginRequestCode);
                return;
            }
            currentTabIndex = 2;
            updateTitleBarStyle();
            updateTabStyles();
            titleBarManager.setLogoutVisible(false);
            tag = "TAB_FRAGMENT_WORKBENCH";
            clazz = WorkBenchFragment.class;
        } else if (R.id.rbTabMy == view.getId()) {
            if (isFastDoubleClick()) {
                return;
            }
            if (!isLoggedIn()) {
                startActivityForResult(BaseLoginActivity.resolveLoginIntent(this), loginRequestCode);
                return;
            }
            currentTabIndex = 3;
            updateTitleBarStyle();
            updateTabStyles();
            // The mine tab hides the title bar and is the only tab that shows the logout button.
            hideTitleBar();
            titleBarManager.setLogoutVisible(true);
            tag = "TAB_FRAGMENT_MY";
            clazz = MyFragment.class;
        } else {
            return;
        }
        // Every branch that reaches here has set tag and clazz, so the tag names the fragment of
        // the chosen tab.
        showFragment(tag, clazz, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the init check, so it is registered even when the
        // activity finishes at once, and onDestroy unregisters it.
        registerNetworkReceiver();
        // If the app has not been initialised, the splash screen is started and this activity
        // finishes.
        if (!YTInitConstans.isAppInit()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate and this activity's event subscriptions, then
        // stops any running location client.
        unregisterReceiver(networkStatusReceiver);
        EventBus.getDefault().unregister(this);
        if (locationClient != null)
            locationClient.stop();
        homeTab.setBackgroundDrawable(null);
        creditCardTab.setBackgroundDrawable(null);
        financeTab.setBackgroundDrawable(null);
        myTab.setBackgroundDrawable(null);
    }

    /**
     * A "skinUpData" event re-runs initView with needSelectMyTab set, reloading the skin, title
     * bar and tab styles and re-selecting the mine tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PluginResultEvent event) {
        super.onEvent(event);
        if (event != null && !StringUtil.isEmpty(event.getType()) && event.getType().equals("skinUpData")) {
            needSelectMyTab = true;
            initView();
        }
    }

    @Override
    protected void onFragmentChange() {
        super.onFragmentChange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending proxy check so no checks run while paused; onResume posts it again.
        uiHandler.removeCallbacks(checkProxyTask);
    }

    /**
     * A permission result is handled only when it carries this activity's hashCode, the success
     * result code and request code 1, the values used in requestLocationPermission.
     */
    @Subscribe()
    public void onPermissonResultEvent(PermissonResultEvent mPermissonResultEvent) {
        //判断是否是本页的返回结果
        if (mPermissonResultEvent.mHashcode == hashCode()) {
            //判断请求码
            if (mPermissonResultEvent.mResutCode == PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC) {
                //页面自己的请求码
                if (1 == mPermissonResultEvent.mRequsetCode) {
                    startLocation();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2: when the first permission is granted, the "/barcode/CaptureActivity"
        // route opens with isShowResultView set to true.
        switch (requestCode) {
            case 2:
                //授予权限成功
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ARouter.getInstance().build("/barcode/CaptureActivity").withBoolean("isShowResultView", true).navigation();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first check runs 1 s after resuming and then repeats through checkProxy.
        uiHandler.postDelayed(checkProxyTask, 1000);
        //检查是否有弹出层
        TipsUtil.showTips(this);
        //监听主页刷新，跳转到首页
        String tagPath = SharedPreferenceUtil.getInfoFromShared("logoutplugin");
        //退出插件后切回首页
        if (!StringUtil.isEmpty(tagPath) && tagPath.equals("1")) {
            // The flag is reset to "0" before the home click, so returning from a plugin logout
            // switches to home only once.
            SharedPreferenceUtil.setInfoToShared("logoutplugin", "0");
            homeTab.performClick();
        }
        // Badges are recomputed on every resume from the matter data UserManager holds.
        refreshUnreadBadges();
    }
}
