/*
 * Checks the server for a newer app version and drives the upgrade prompt. startCheck stores the
 * activity and result callback, then checkVersion either reuses the cached VersionInfoVo or calls
 * requestVersionInfo, which posts the query and, on success, caches the answer and compares
 * versions. An up-to-date app reports 0; otherwise showUpdateDialog maps the update flag to a
 * result code. With showForceUpdDialog true the codes go to the ICustomVersionCheck callback; with
 * false a dialog is built on the stored activity and outcomes go to the VersionCheckListener. All
 * of this state lives in one lazily created singleton, so a later startCheck replaces the earlier
 * activity and callback.
 */
package com.brinevik.mobile.common.function.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.network.utils.DownloadFileUtil;

import java.util.Arrays;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * Desc: 处理升级
 */
public class VersionManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile VersionManager instance = null;
    private ICustomVersionCheck customVersionCheck;
    private VersionCheckListener checkListener;
    private IosSureCancleDialog updateDialog;
    /**
     * Last server answer; checkVersion reuses it when eventVersion is true, and the dialog buttons
     * read its URL when clicked.
     */
    private VersionInfoVo versionInfo;
    /**
     * Activity from the latest startCheck; dialogs and openUrl use it, and the singleton holds it
     * until the next call replaces it.
     */
    private Activity activity;

    private VersionManager() {
    }

    /**
     * 获取升级实例
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据url跳转到浏览器中
     */
    public static void openUrl(Activity activity, String versionUrl) {
        // An empty URL returns without starting any activity.
        if (StringUtil.isEmpty(versionUrl)) {
            return;
        }
        // ACTION_VIEW lets the system choose an app for the URL; startActivity throws
        // ActivityNotFoundException if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionUrl));
        activity.startActivity(intent);
    }

    /**
     * 下载文件
     *
     * @param url              网络文件路径
     * @param reFilepath       本地文件路径
     * @param useDefaultFolder false 使用 reFilepath 路径 否则使用默认路径
     */
    public static void downloadFile(String url, String reFilepath, boolean useDefaultFolder, String fileName,
                                    DownloadFileUtil.DownloadFileWhitProgressBarListener listener) {
        DownloadFileUtil.newInstance().downloadFile3WhitProgressBar(url, reFilepath, useDefaultFolder, fileName,
                listener);
    }

    /**
     * 查询最新版本信息
     *
     * @param showForceUpdDialog true 需从delegate中回调显示， false 自动显示更新对话框
     */
    private void requestVersionInfo(final boolean showForceUpdDialog) {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        params.put("CLIENT_OS", "A");
        params.put("APP_VER_NOW", AndroidUtil.getAppVersion(YTBaseApplication.getInstance()));

        // One random key goes both to the response handler and to appUpdate, so sending the
        // request and handling the response share the same value.
        final String random = CryptoUtil.genRandomKey();
        String appVerQryUrl = ServiceUrlManager.getServiceAbsUrl("app/appVerQry.do");

        APPRestClient.appUpdate(appVerQryUrl, params, new APPResponseHandler(VersionInfoVo.class, random) {
            public void handleVersionInfo(VersionInfoVo versionInfo) {
                VersionManager.this.versionInfo = versionInfo;
                // True means the server version is not newer; only the custom callback then hears
                // 0, and in manual mode nothing is reported at all.
                if (isLatestVersion(versionInfo.getVersionNo(), YTBaseApplication.getInstance())) { // 无需升级
                    if (customVersionCheck != null) {
                        customVersionCheck.onVersionResult(0, VersionManager.this.versionInfo);
                    }
                } else {
                    // showUpdateDialog reads the cached field, so the assignment above must happen
                    // first.
                    showUpdateDialog(showForceUpdDialog);
                }
            }

            @Override
            public void onFailure(String failureCode, String failureMessage) {
                // In automatic mode the custom callback gets -1 with null info; in manual mode the
                // listener gets -1.
                if (showForceUpdDialog) {
                    // 处理有关升级
                    if (customVersionCheck != null) {
                        customVersionCheck.onVersionResult(-1, null);
                    }
                } else {
                    if (checkListener != null) {
                        checkListener.onCheckResult(-1);
                    }
                }
            }

            @Override
            public void onSuccess(Object vo) {
                // The handler was built with VersionInfoVo.class, so the parsed object is cast
                // back to that type.
                handleVersionInfo((VersionInfoVo) vo);
            }
        }, random);
    }

    /**
     * 检查版本信息
     *
     * @param eventVersion     true 版本已经查询过了 直接读取更新信息，显示更新对话框
     * @param showForceUpdDialog true 需从delegate中回调显示, false 自动显示更新对话框
     */
    private void checkVersion(boolean eventVersion, boolean showForceUpdDialog) {
        // Falls back to a fresh request when nothing is cached, even if eventVersion asks for
        // reuse.
        if (eventVersion && versionInfo != null) {
            showUpdateDialog(showForceUpdDialog);
        } else {
            // 请求服务器版本信息
            requestVersionInfo(showForceUpdDialog);
        }
    }

    /**
     * @param showForceUpdDialog true 需从deleglate中回调显示， false 自动显示更新对话框
     */
    private void showUpdateDialog(boolean showForceUpdDialog) {
        // versionInfo is non-null here in both call paths: checkVersion checks it, and
        // handleVersionInfo assigns it just before calling.
        String updateFlag = versionInfo.getUpdateFlag();
        if (!showForceUpdDialog) { // 手动

            if (checkListener != null) {
                // Optional upgrade: the listener hears 1, then a two-button dialog opens the
                // download URL on confirm and reports onUserChoice(1, true), or reports
                // onUserChoice(1, false) on cancel.
                if (VersionInfoVo.FLAG_PUD_OPT.equals(updateFlag)) { // 可选升级
                    checkListener.onCheckResult(1);// 显示对话框
                    updateDialog = new IosSureCancleDialog(activity, "\u662f\u5426\u4e0b\u8f7d\u6700\u65b0\u7248\u5ba2\u6237\u7aef\uff1f",
                            versionInfo.getVersionDesc(), "\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            openUrl(activity, versionInfo.getVersionUrl());
                            if (checkListener != null) {
                                checkListener.onUserChoice(1, true);
                            }
                        }
                    }, "\u53d6\u6d88", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            if (checkListener != null) {
                                checkListener.onUserChoice(1, false);
                            }
                        }
                    }, 0);
                    if (updateDialog.isShowing()) {
                        return;
                    }
                } else if (VersionInfoVo.FLAG_PUD_FORCE.equals(updateFlag)) { // 强制升级
                    // Forced upgrade: the listener hears 2, and only a confirm listener is passed
                    // to the dialog, which leads to the download link.
                    checkListener.onCheckResult(2);

                    updateDialog = new IosSureCancleDialog(activity, "\u662f\u5426\u4e0b\u8f7d\u6700\u65b0\u7248\u5ba2\u6237\u7aef\uff1f",
                            versionInfo.getVersionDesc(), "\u786e\u5b9a", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            openUrl(activity, versionInfo.getVersionUrl());
                            if (checkListener != null) {
                                checkListener.onUserChoice(1, true);
                            }
                        }
                    }, 2);
                    if (updateDialog.isShowing()) {
                        return;
                    }
                } else {
                    // The no-upgrade flag or any unknown value shows nothing and reports nothing
                    // to the listener.
                    return;
                }
                // Reached only from the optional and forced branches, each of which has just built
                // updateDialog.
                updateDialog.show();
            }

        } else {// 自动
            // Automatic mode never builds a dialog; it reports 1 or 2 with the info, and any other
            // flag reports nothing.
            if (customVersionCheck != null) {
                if (VersionInfoVo.FLAG_PUD_OPT.equals(updateFlag)) {
                    customVersionCheck.onVersionResult(1, versionInfo);
                } else if (VersionInfoVo.FLAG_PUD_FORCE.equals(updateFlag)) {
                    customVersionCheck.onVersionResult(2, versionInfo);
                }
            }
        }
    }

    /**
     * 比对版本号
     *
     * @return true 服务器版本不高于当前版本 不用升级
     */
    private static boolean isLatestVersion(String newVersion, Context context) {
        // Compares dot-separated parts at the same position, for as many parts as the longer
        // version has (a missing part counts as 0); the first part that differs decides. Example:
        // local "2.1.0" and server "2.2.0" differ at 1 < 2, giving false, so an upgrade is offered.
        // A null or empty server version also returns false.
        String oldVersion = AndroidUtil.getAppVersion(context);
        if (newVersion == null || newVersion.equals("")) {
            return false;
        } else {
            String[] oldVersionArray = oldVersion.split("[.]");
            String[] newVersionArray = newVersion.split("[.]");
            Logs.e("Version", "oldVersion:" + Arrays.toString(oldVersionArray) + ">>>>newVersion:" + Arrays.toString(newVersionArray));
            for (int i = 0; i < Math.max(oldVersionArray.length, newVersionArray.length); i++) {
                // Integer.parseInt throws NumberFormatException on a part that is not a plain
                // integer; for example, "1.0.0-beta" splits into a last part of "0-beta".
                int newVersionInt = i < newVersionArray.length ? Integer.parseInt(newVersionArray[i]) : 0;
                int oldVersionInt = i < oldVersionArray.length ? Integer.parseInt(oldVersionArray[i]) : 0;
                if (oldVersionInt < newVersionInt) {
                    return false;
                }
                if (oldVersionInt > newVersionInt) {
                    return true;
                }
            }
        }
        // Every position equal, for example "2.1" against "2.1.0", counts as already the latest
        // version.
        return true;
    }

    /**
     * 初始化版本更新, 自动回调执行升级流程
     *
     * @param activity         当前Activity
     * @param checkVersionResultCallback   升级处理接口回调
     * @param eventVersion     true 版本已经查询过时直接使用已有的版本信息
     */
    public void startCheck(Activity activity, ICustomVersionCheck checkVersionResultCallback, boolean eventVersion) {
        // Both fields must be set before checkVersion, because the response handler and
        // showUpdateDialog read them later, after the call has returned.
        this.activity = activity;
        this.customVersionCheck = checkVersionResultCallback;
        // Always passes true, so this entry point takes the callback path and never builds a
        // dialog itself.
        checkVersion(eventVersion, true);
    }

    /**
     * 版本检查结果接口
     */
    @Deprecated
    public interface VersionCheckListener {
        /**
         * 版本检查回调
         *
         * @param flag 1 可选升级 2 强制升级 -1 升级检查失败
         */
        void onCheckResult(int flag);

        /**
         * 是否执行更新过程
         *
         * @param flag   版本状态
         * @param enable 用户选择 true 执行升级 false 不执行升级
         */
        void onUserChoice(int flag, boolean enable);
    }

    /**
     * 升级处理接口
     */
    public interface ICustomVersionCheck {
        /**
         * 版本检查回调
         *
         * @param flag        0 最新版本  1 可选升级 2 强制升级 -1 升级检查失败
         * @param versionInfo 版本信息
         */
        void onVersionResult(int flag, VersionInfoVo versionInfo);
    }
}
