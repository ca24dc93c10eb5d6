package com.brinevik.mobile.biz.launcher.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.main.PdfReadViewActivity;
import com.brinevik.mobile.common.function.update.VersionInfoVo;
import com.brinevik.mobile.common.function.update.VersionManager;
import com.brinevik.mobile.common.function.util.StatusUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.OpenFileUtil;
import com.brinevik.mobile.network.utils.DownloadFileUtil;
import com.brinevik.mobile.ytui.widget.download.DownloadDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

import java.io.File;
import java.util.Calendar;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 关于
 */
public class AboutActivity extends YTBaseActivity implements View.OnClickListener {
    private RelativeLayout evaluateLayout, updateLayout;
    private TextView versionText, updateStatusText, copyrightText, bankNameText;
    private RelativeLayout serviceContractLayout;
    private RelativeLayout privacyContractLayout;
    private TopBarManage topBarManage;
    /**
     * Result of the update check in initData. It is null until the callback runs, and onClick
     * ignores update clicks while it, or its URL, is null.
     */
    private VersionInfoVo versionInfo;
    /**
     * Created anew on every update-row click; the confirm listener dismisses it and starts the
     * download.
     */
    private IosSureCancleDialog sureCancelDialog;
    /**
     * Created lazily on the first download and reused afterwards. The handler shows, updates and
     * dismisses it.
     */
    private DownloadDialog downloadDialog;

    /**
     * 跳转应用商店评价
     */
    private void openMarket() {
        // Tries the market: scheme first. If no app handles it, the catch opens the Play Store web
        // page for a fixed package id in a browser.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent inMarket = new Intent(Intent.ACTION_VIEW, uri);
        inMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(inMarket);
        } catch (ActivityNotFoundException e) {
            Intent innerBrower = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brinevik.mobile.biz.launcher"));
            startActivity(innerBrower);
        }

    }

    /**
     * Receives download events posted by downloadUpdate's listener, so view work runs on this
     * Handler's looper rather than in the callbacks. what is 0 for success (obj holds the saved
     * path), 1 for failure (arg1 holds the code), and 2 for progress (arg1 is current, arg2 is
     * total).
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下载失败
                case 1:
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }

                    // Only a default branch exists, so every failure code shows the same
                    // network-error toast.
                    switch (msg.arg1) {
                        default:
                            ToastTools.showToast(getApplicationContext(), getResources().getString(R.string.network_post_err));
                            break;
                    }
                    return;
                //下载成功
                case 0:
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    try {
                        // Opens the saved file through a chooser. finally closes the About screen
                        // whether the file opened or not.
                        Intent openFileIntent = OpenFileUtil.openFile((String) msg.obj);
                        startActivity(Intent.createChooser(openFileIntent, ""));
                    } catch (ActivityNotFoundException e) {
                        ToastTools.showShort(activity, "未安装应用程序");
                        Logs.e("Exception", e.getMessage(), e);
                    } finally {
                        finish();
                    }
                    break;
                case 2:
                    // A progress report with current 0 marks the start: the dialog is reset and
                    // shown. Later reports set a percentage, for example 512 of 2048 gives 100 *
                    // 512 / 2048 = 25. The 100L keeps the product in long range for large sizes,
                    // and a total of 0 or less shows 0 instead of dividing by zero.
                    if (msg.arg1 == 0) {
                        if (downloadDialog != null) {
                            downloadDialog.setProgress(0);
                            downloadDialog.show();
                        }
                    } else {
                        // 更新进度条
                        if (downloadDialog != null) {
                            downloadDialog.setProgress(msg.arg2 > 0 ? (int) (100L * msg.arg1 / msg.arg2) : 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载更新，展示下载对话框
     */
    private void downloadUpdate(VersionInfoVo vo) {
        // Only creates the dialog. It first appears when the handler receives a progress report
        // with current 0.
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(activity);
        }
        // The APK goes to the app's external cache directory under a fixed name, so each download
        // reuses the same path.
        String apkFile = getExternalCacheDir() + File.separator + "update.apk";
        // Each callback only packs its arguments into a Message for messageHandler and touches no
        // views itself.
        VersionManager.downloadFile(vo.getVersionUrl(), apkFile, false, null, new DownloadFileUtil.DownloadFileWhitProgressBarListener() {
            @Override
            public void onDownloadFail(int code) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = code;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onDownloadSuccess(int code, String savePath) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.arg1 = code;
                msg.obj = savePath;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onProgress(int currentProgress, int totalProgress) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg1 = currentProgress;
                msg.arg2 = totalProgress;
                messageHandler.sendMessage(msg);
            }
        });
    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_about;
    }

    /**
     * Uses views and topBarManage found in initGui, so it needs initGui to have run first.
     */
    @Override
    protected void initAction() {
        evaluateLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        serviceContractLayout.setOnClickListener(this);
        privacyContractLayout.setOnClickListener(this);
        topBarManage.initTopBarTitle("关于");
        topBarManage.setLeftButton("", true, this);
    }

    @Override
    protected void initData() {
        String version = AndroidUtil.getAppVersion(activity);//获取版本信息
        versionText.setText(version);

        // Types -1 and 0 hide the update row and show the status text. Types 1 and 2 show the row.
        // Any other type leaves visibility as it is, but versionInfo is stored in every case.
        VersionManager.getInstance().startCheck(activity, new VersionManager.ICustomVersionCheck() {
            @Override
            public void onVersionResult(int type, VersionInfoVo versionInfoVo) {
                if (type == -1 || type == 0) {
                    updateLayout.setVisibility(View.GONE);
                    updateStatusText.setVisibility(View.VISIBLE);
                } else if (type == 1 || type == 2) {
                    updateLayout.setVisibility(View.VISIBLE);
                    updateStatusText.setVisibility(View.GONE);
                }
                versionInfo = versionInfoVo;
            }
        }, false);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        copyrightText.setText("Copyright " + year + " All Rights Reserved");
        String incoNo = (YTBaseApplication.getInstance().getConfig().getInCorpNo());
        // Only incorporation number "002" overrides the bank name. Any other value keeps the
        // layout's text.
        if ("002".equals(incoNo)) {
            bankNameText.setText("示例金融");
        }
    }

    @Override
    protected void initGui() {
        // topBarManage is created only when the layout contains the top bar view, and stays null
        // otherwise.
        View Head = findViewById(R.id.topBar);
        if (Head != null) {
            topBarManage = new TopBarManage(activity, Head);
        }
        versionText = (TextView) findViewById(R.id.about_tv_version);
        evaluateLayout = (RelativeLayout) findViewById(R.id.about_rl_evaluate);
        updateLayout = (RelativeLayout) findViewById(R.id.about_rl_update);
        updateStatusText = (TextView) findViewById(R.id.about_tv_update);
        copyrightText = (TextView) findViewById(R.id.tv_copyright);
        bankNameText = (TextView) findViewById(R.id.about_tv_bank_name);
        serviceContractLayout = (RelativeLayout) findViewById(R.id.about_rl_service_contract);
        privacyContractLayout = (RelativeLayout) findViewById(R.id.about_rl_privacy_contract);
    }

    @Override
    public boolean isInitImmersionBar() {
        return true;
    }

    /**
     * Dispatches on view id. btnTopLeft is the top bar's left button, which initAction registers
     * with this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_rl_evaluate) {
            openMarket();
        } else if (id == R.id.btnTopLeft) {
            activity.finish();
        } else if (id == R.id.about_rl_update) {
            // Nothing happens until the version check has returned info with a download URL.
            if (versionInfo == null) {
                return;
            } else if (versionInfo.getVersionUrl() == null) {
                return;
            }
            sureCancelDialog = new IosSureCancleDialog(activity, "是否下载最新版客户端？", versionInfo.getVersionDesc(), "确定", new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                    downloadUpdate(versionInfo);
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sureCancelDialog.dismiss();
                }
            }, 0);
            // The dialog was just created, so this check only guards against showing it twice.
            if (!sureCancelDialog.isShowing()) {
                sureCancelDialog.show();
            }
        } else if (id == R.id.about_rl_service_contract) {
            // Opens the bundled service agreement HTML in the web-view route.
            ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", "file:///android_asset/WRProtocal.html").withString("jumpflag", "WRProtocal").navigation();
        } else if (id == R.id.about_rl_privacy_contract) {
            // Prefers a privacy PDF already cached at cacheDir/pdf/ysxy.pdf and opens it in
            // PdfReadViewActivity. Without it, the bundled privacy HTML is shown in the web view
            // instead.
            String path = this.getCacheDir() + File.separator + "pdf" + File.separator;
            File file = new File(path + "ysxy.pdf");
            if (file.exists()) {
                Intent intent = new Intent(activity, PdfReadViewActivity.class);
                intent.putExtra("url", path + "ysxy.pdf");
                intent.putExtra("title", "隐私协议");
                intent.putExtra("type", "2");
                activity.startActivity(intent);
            } else {
                ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", "file:///android_asset/WRPrivacyGuardDetail.html").withString("jumpflag", "WRPrivacy").navigation();
            }
        }
    }

    /**
     * Reapplies the status bar style each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatusUtil.setStatusBarStyle(activity, true, true);
    }

}
