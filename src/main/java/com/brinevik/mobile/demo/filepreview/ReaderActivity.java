/*
 * Opens a document in a ReadView, either a local file or an online file with a picture or text
 * watermark, and shows loading and failure state while it loads. The static launch methods pack
 * the path, title, reader type, file type and watermark settings into Intent extras. onCreate
 * reads them back under the same keys and picks one YTTbsReaderManager open call from them. Online
 * opens receive loadingListener, which drives one lazily built loading dialog and closes the
 * screen on failure. onDestroy forwards to the manager that onCreate created.
 */
package com.brinevik.mobile.demo.filepreview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brinevik.mobile.component.tbs.ReadView;
import com.brinevik.mobile.component.tbs.YTTbsLoadingListener;
import com.brinevik.mobile.component.tbs.YTTbsReaderManager;
import com.brinevik.mobile.demo.R;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class ReaderActivity extends Activity {
    private TopBarManage topBarManage;

    private ReadView readView;

    private Dialog loadingDialog;
    private YTTbsReaderManager readerManager;

    private String filePath;
    private String title;
    private String fileType;
    /**
     * The launch methods write only 0 (local file) or 1 (online file), and onCreate falls back to
     * 0 when the extra is missing.
     */
    private int readerType;
    private String waterPicUrl;
    /**
     * Drawable resource id for the picture watermark. It is 0 when the launcher did not supply
     * one, and the last branch in onCreate passes it to the manager even then.
     */
    private int waterPicRes;
    private String waterTxt1;
    private String waterTxt2;

    /**
     * Only the online open calls receive this listener. The local open in onCreate gets none, so
     * no dialog or failure toast comes from here for local files.
     */
    private YTTbsLoadingListener loadingListener = new YTTbsLoadingListener() {
        @Override
        public void showLoadingView() {
            showLoadingDialog();
        }

        @Override
        public void dismissLoadingView() {
            dismissLoadingDialog();
        }

        @Override
        public void onFail(int errCode, String info) {
            // On any failure the message is toasted and the reader closes, returning to the screen
            // that launched it.
            ToastTools.showShort(getApplicationContext(), info);
            finish();
        }
    };

    /**
     * 构建打开本地文件的 Intent
     * @param context 上下文对象
     * @param title 文档标题
     * @param path 文档路径
     */
    public static void launchLocal(Activity context, String title, String path) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("open_file_path", path);
        intent.putExtra("activity_title", title);
        // Type 0 sends onCreate to openLocalFile, which gets only the path and none of the file
        // type or watermark extras.
        intent.putExtra("reader_type", 0);
        intent.putExtra("open_file_type", "open_file_type");
        context.startActivity(intent);
    }

    /**
     * 构建打开网络文件的 Intent。带图片水印
     * @param context 上下文对象
     * @param title 文档标题
     * @param url 文档下载地址
     * @param fileType 文档类型
     * @param waterPicRes app 本地的水印图片资源 id
     */
    public static void launchWithResPic(Activity context, String title, String url, String fileType, int waterPicRes) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("open_file_path", url);
        intent.putExtra("activity_title", title);
        // Type 1 with only the resource id set: onCreate finds no picture URL and no first text,
        // so it falls through to the resource-id branch.
        intent.putExtra("reader_type", 1);
        intent.putExtra("open_file_type", fileType);
        intent.putExtra("water_pic_res", waterPicRes);
        context.startActivity(intent);
    }

    /**
     * 构建打开网络文件的 Intent。 带图片水印
     * @param context 上下文对象
     * @param title 文档标题
     * @param url 文档下载地址
     * @param fileType 文档类型
     * @param waterPicUrl 预览页面显示的水印图片 Url
     */
    public static void launchWithUrlPic(Activity context, String title, String url, String fileType, String waterPicUrl) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("open_file_path", url);
        intent.putExtra("activity_title", title);
        // onCreate checks the picture URL before the texts, so a non-empty URL here selects the
        // picture-URL open.
        intent.putExtra("reader_type", 1);
        intent.putExtra("open_file_type", fileType);
        intent.putExtra("water_pic_url", waterPicUrl);
        context.startActivity(intent);
    }

    /**
     * 构建打开网络文件的 Intent。 带文字水印
     * @param context 上下文对象
     * @param title 文档标题
     * @param url 文档下载地址
     * @param fileType 文档类型
     * @param waterTxt1 预览页面显示的水印文字1
     * @param waterTxt2 预览页面显示的水印文字2
     */
    public static void launchWithTexts(Activity context, String title, String url, String fileType, String waterTxt1, String waterTxt2) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("open_file_path", url);
        intent.putExtra("activity_title", title);
        intent.putExtra("reader_type", 1);
        intent.putExtra("open_file_type", fileType);
        // For waterTxt1 "Demo" and waterTxt2 "123", onCreate builds the watermark "Demo 123". If
        // waterTxt2 is empty, the watermark is just "Demo".
        intent.putExtra("water_txt1", waterTxt1);
        intent.putExtra("water_txt2", waterTxt2);
        context.startActivity(intent);
    }

    /**
     * 加载框  加载中
     */
    private void showLoadingDialog() {
        // The dialog is created on the first show and reused for every later show.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 取消  加载中
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Does nothing before the first show, and skips dismiss when the dialog is already
            // hidden.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yttbs_reader);
        readView = (ReadView)findViewById(R.id.activity_reader_fl_content);
        // Any extra may be absent. The string fields then stay null and the two int fields fall
        // back to 0, which selects the local-file branch below.
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("open_file_path");
            title = getIntent().getStringExtra("activity_title");
            fileType = getIntent().getStringExtra("open_file_type");
            readerType = getIntent().getIntExtra("reader_type", 0);
            waterPicUrl = getIntent().getStringExtra("water_pic_url");
            waterPicRes = getIntent().getIntExtra("water_pic_res", 0);
            waterTxt1 = getIntent().getStringExtra("water_txt1");
            waterTxt2 = getIntent().getStringExtra("water_txt2");
        }

        View topBar = findViewById(R.id.topBar);
        if (topBar != null) {
            topBarManage = new TopBarManage(this, topBar);
            topBarManage.setLeftButton("",true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }   );
            // With an empty or missing title the top bar title is left untouched.
            if (!TextUtils.isEmpty(title)) {
                topBarManage.initTopBarTitle(title);
            }
        }

        readerManager = new YTTbsReaderManager(this, readView);

        // When several extras are set, branch order decides the watermark: picture URL first, then
        // text, then the resource id.
        if (readerType == 0) {
            readerManager.openLocalFile(filePath);
        } else if (!StringUtil.isEmpty(waterPicUrl)) {
            readerManager.openOnlineFile(filePath, fileType, waterPicUrl, loadingListener);
        } else if (!StringUtil.isEmpty(waterTxt1)) {
            // Only waterTxt1 decides this branch, so waterTxt2 may arrive null. Both texts are the
            // watermark; the default font is used.
            readerManager.openOnlineFile(filePath, fileType, null,
                    StringUtil.isEmpty(waterTxt2) ? waterTxt1 : waterTxt1 + " " + waterTxt2, 80, loadingListener);
        } else {
            readerManager.openOnlineFile(filePath, fileType, waterPicRes, loadingListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // readerManager is assigned in onCreate before any open branch runs.
        readerManager.onDestroy();
    }
}
