/*
 * Shows a local or downloaded document in a ReadView, optionally under a watermark overlay, after
 * making sure the X5 core is ready. Each open method records a readerType and its watermark
 * source, then downloads the document into a fixed cache file. A successful download posts a
 * message that initializes the core through TbsService. tbsStateListener turns core states into a
 * loading dialog, alert dialogs or, on INITIALED, showReader, which opens filePath with the
 * overlay chosen by readerType. Download state reaches the caller's YTTbsLoadingListener through
 * the handler, and onDestroy stops the reader, frees the bitmap and deletes downloaded documents.
 */
package com.brinevik.mobile.component.tbs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevik.mobile.component.tbs.util.WaterMarkTextUtil;
import com.brinevik.mobile.component.tbs.view.LoadingDialog;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.utils.DownloadFileUtil;
import com.brinevik.mobile.security.codec.Md5Util;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

import java.io.File;

/**
 * 使用文档展示插件
 */
public class YTTbsReaderManager {

    private final Activity activity;
    private final ReadView readView;

    /**
     * The three text-watermark settings are written by the text overload of openOnlineFile and
     * passed to drawTextToBitmap in showReader.
     */
    private String watermarkText;
    private String watermarkName;
    private int watermarkSize;
    /**
     * Created on the first text-watermark show and reused after that.
     */
    private WaterMarkTextUtil watermarkUtil;

    /**
     * Set directly by openLocalFile, or to the cache path by downloadFile before its download
     * starts.
     */
    private String filePath;

    /**
     * Chooses the overlay in showReader: -1 plain local file with none, 0 text watermark, 1 seed
     * image, 2 resource image, 3 custom view.
     */
    private int readerType = -1;
    public static final int READER_TYPE_LOCAL = 0;
    public static final int READER_TYPE_ONLINE = 1;

    /**
     * Created by the first initTbs and reused by later calls.
     */
    private TbsService tbsService;

    /**
     * Holds the overlay built by the last text or image show; onDestroy clears its background.
     */
    private ImageView imageView;
    /**
     * Recycled in onDestroy; showReader skips a recycled bitmap.
     */
    private Bitmap bitmap;
    private View customView;
    private YTTbsLoadingListener loadingListener;

    private LoadingDialog loadingDialog;
    /**
     * While false, showLoading and dismissLoading do nothing; this class never changes it.
     */
    private boolean loadingEnabled = true;

    /**
     * Built without a Looper argument, so messages run on the thread that created the manager. 1
     * starts core init, 2 shows loading, 3 hides it, 4 hides it and reports the failure; other
     * values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initTbsAfterDownload();
                    break;
                case 2:
                    if (loadingListener != null) {
                        loadingListener.showLoadingView();
                    }
                    break;
                case 3:
                    if (loadingListener != null) {
                        loadingListener.dismissLoadingView();
                    }
                    break;
                case 4:
                    if (loadingListener != null) {
                        loadingListener.dismissLoadingView();
                        // The status code and response text come from onDownloadFail of either
                        // download.
                        loadingListener.onFail(msg.arg1, (String) msg.obj);
                    }
                    break;
            }
        }
    };

    TbsStateListener tbsStateListener = new TbsStateListener() {
        @Override
        public void onTbsState(TbsState state, int downCode, int progress) {
            // This is the only state that goes on to open the document.
            if (state == TbsState.INITIALED) {
                dismissLoading();
                showReader();
                return;
            }
            // Every branch that reaches show() assigns dialog; the others return first, which
            // keeps it definitely assigned.
            YTAlertDialog dialog;
            if (state == TbsState.FAIL_NOT_WIFI) {
                dismissLoading();
                dialog = new YTAlertDialog(activity).setMessage("当前不是Wi-Fi环境，是否立即下载插件？\n这会消耗流量")
                        .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // false makes TbsService allow downloading without Wi-Fi; the tip
                                // reads 0% until the first progress event.
                                initTbs(false);
                                showLoading(String.format("正在下载文档显示插件:%d%%", 0));
                            }
                        }).setNegativeButton("稍后再试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining finishes the activity hosting the reader.
                                activity.finish();
                            }
                        });
            } else if (state == TbsState.DOWNLOADING) {
                // Example: progress 42 sets the tip to "正在下载文档显示插件:42%"; no dialog follows.
                showLoading(String.format("正在下载文档显示插件:%d%%", progress));
                return;
            } else if (state == TbsState.DOWNLOADED) {
                showLoading("正在安装");
                return;
            } else if (state == TbsState.FAILURE) {
                dismissLoading();
                dialog = new YTAlertDialog(activity).setMessage("插件初始化失败，请稍后再试").setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        });
            } else {
                // Reached only for a null state, since all five constants are handled above.
                return;
            }
            dialog.show();
        }
    };

    public YTTbsReaderManager(Activity activity, ReadView readView) {
        this.activity = activity;
        this.readView = readView;
        this.readerType = -1;
    }

    /**
     * 打展示本地文件
     * @param filePath 文件路径
     */
    public void openLocalFile(String filePath) {

        // No download is needed; message 1 is posted so core init follows the same handler path as
        // a finished download.
        this.filePath = filePath;
        this.readerType = -1;
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * 远程下载文件并显示，带文字种子透明水印
     * @param url 远程PDF地址
     * @param key 文件后缀名
     * @param watermarkFont 水印字体路径
     * @param watermarkText 水印文字
     * @param watermarkFontSize 水印字体大小
     */
    public void openOnlineFile(String url, String key, String watermarkFont, String watermarkText,
                               int watermarkFontSize, YTTbsLoadingListener listener) {
        // This text-watermark overload uses READER_TYPE_LOCAL (0), the value showReader pairs with
        // the text watermark.
        this.readerType = READER_TYPE_LOCAL;
        this.watermarkText = watermarkText;
        this.watermarkName = watermarkFont;
        this.watermarkSize = watermarkFontSize;
        this.loadingListener = listener;
        downloadFile(url, key, false);
    }

    /**
     * 远程下载PDF文件并展示，带种子图片水印
     * @param url 远程PDF地址
     * @param pdfKey 文件后缀名
     * @param seedImageUrl 种子图片远程地址
     */
    public void openOnlineFile(final String url, final String pdfKey, String seedImageUrl, YTTbsLoadingListener listener) {
        this.readerType = READER_TYPE_ONLINE;
        // Keyed on the MD5 of the image URL, so repeated calls with one URL share a cached file.
        final String localPath = getImageCachePath(seedImageUrl);

        this.loadingListener = listener;

        final File localFile = new File(localPath);
        // A cached file of at least 10 bytes counts as present. The document is then downloaded
        // with its own loading view; otherwise the image is fetched first.
        if (localFile.exists() && localFile.length() >= 10) {
            bitmap = BitmapFactory.decodeFile(localPath);
            downloadFile(url, pdfKey, false);
        } else {
            DownloadFileUtil.newInstance().downloadFile3WhitoutCheck(seedImageUrl, localPath,
                    new DownloadFileUtil.DownloadFileListener() {
                        @Override
                        public void showLoadingView() {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void dismissLoadingView() {
                        }

                        @Override
                        public void onDownloadSuccess(String assetsFilePath) {
                            bitmap = BitmapFactory.decodeFile(assetsFilePath);
                            // Silent, because the loading view from the image download is still
                            // showing.
                            downloadFile(url, pdfKey, true);
                        }

                        @Override
                        public void onDownloadFail(int statusCode, String responseString) {
                            // An image failure is reported like a document failure, and no
                            // document download starts.
                            Message message = Message.obtain();
                            message.what = 4;
                            message.arg1 = statusCode;
                            message.obj = responseString;
                            handler.sendMessage(message);
                        }
                    });
        }
    }

    /**
     * 远程下载PDF文件并展示，带资源图片水印
     * @param url 远程PDF地址
     * @param pdfKey 文件后缀名
     * @param watermarkResId 水印图片的资源id
     */
    public void openOnlineFile(String url, String pdfKey, int watermarkResId, YTTbsLoadingListener listener) {
        // The resource bitmap takes the same showReader branch as the seed image.
        this.bitmap = BitmapFactory.decodeResource(activity.getResources(), watermarkResId);
        this.readerType = READER_TYPE_ONLINE + 1;
        this.loadingListener = listener;
        downloadFile(url, pdfKey, false);
    }

    /**
     * 远程下载PDF文件并显示，带自定义View水印
     * @param url 远程PDF地址
     * @param pdfKey 文件后缀名
     * @param customView 自定义水印的view
     */
    public void openOnlineFile(String url, String pdfKey, View customView, YTTbsLoadingListener listener) {
        // The view is passed as the overlay unchanged; ReadView detaches it from any parent before
        // adding it.
        this.readerType = READER_TYPE_ONLINE + 2;
        this.customView = customView;
        this.loadingListener = listener;
        downloadFile(url, pdfKey, false);
    }

    /**
     * 关闭文件，清除一些状态，在Activity.onDestory方法中调用
     */
    public void onDestroy() {
        if (readView != null) {
            readView.onStop();
        }
        if (imageView != null) {
            // setBackground exists from API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(null);
            } else {
                imageView.setBackgroundDrawable(null);
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Only direct files of readdoc are deleted, and File.delete fails on a directory that
        // still has entries. The img cache is kept, so seed images stay cached.
        File dir = new File(getCachePath("readdoc"));
        if (dir.exists() && dir.isDirectory()) {
            final File[] files = dir.listFiles();
            for (int i = 0, count = files.length; i < count; i++) {
                final File file = files[i];
                file.delete();
            }
            dir.delete();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void showReader() {
        // No reader is opened if the core is not ready or the activity is finishing.
        if (tbsService == null || !tbsService.isInited() || activity == null || activity.isFinishing()) {
            return;
        }
        // Views are created and attached here, so the work runs on the UI thread whatever thread
        // delivered the state.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (readView == null) {
                    return;
                }
                switch (readerType) {
                    case -1:
                        readView.openFile(activity.getApplicationContext(),
                                filePath, null);
                        break;
                    case READER_TYPE_LOCAL:
                        // An overlay is built only when text was given; the drawable is set as
                        // background, so it is stretched to the view's full bounds.
                        if (watermarkText != null) {
                            imageView = new ImageView(activity);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            imageView.setBackgroundResource(android.R.color.transparent);

                            if (watermarkUtil == null) {
                                watermarkUtil = new WaterMarkTextUtil();
                            }

                            if (Build.VERSION.SDK_INT >= 16) {
                                imageView.setBackground(
                                        watermarkUtil.drawTextToBitmap(activity, watermarkName, watermarkText,
                                                watermarkSize));
                            } else {
                                imageView.setBackgroundDrawable(
                                        watermarkUtil.drawTextToBitmap(activity, watermarkName, watermarkText,
                                                watermarkSize));
                            }
                        }
                        readView.openFile(activity.getApplicationContext(),
                                filePath, imageView);
                        break;
                    case READER_TYPE_ONLINE:
                    case READER_TYPE_ONLINE + 1:
                        // Reset first so an overlay from an earlier call is not reused when the
                        // bitmap is missing or recycled.
                        imageView = null;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            imageView = new ImageView(activity);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            // CENTER shows the bitmap at its own size, centered and unscaled.
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            imageView.setBackgroundResource(android.R.color.transparent);
                            imageView.setImageBitmap(bitmap);
                        }
                        readView.openFile(activity.getApplicationContext(),
                                filePath, imageView);
                        break;
                    case READER_TYPE_ONLINE + 2:
                        readView.openFile(activity.getApplicationContext(),
                                filePath, customView);
                        break;
                }
            }
        });
    }

    /**
     *
     * 下载文件的时候不需要判断是否接口错误
     * isSilent 是否是悄悄的下载，如果是悄悄下载，不展示loading窗口
     */
    private void downloadFile(String path, String key, final boolean isSilent) {
        // Every download writes to one fixed name per extension, so a new document overwrites an
        // earlier one of the same type.
        filePath = getDocumentPath(key);
        DownloadFileUtil.newInstance().downloadFile3WhitoutCheck(path, filePath,
                new DownloadFileUtil.DownloadFileListener() {
                    @Override
                    public void showLoadingView() {
                        // isSilent only suppresses showing; dismiss, success and failure are
                        // always posted.
                        if (!isSilent) {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void dismissLoadingView() {
                        Message message = Message.obtain();
                        message.what = 3;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onDownloadSuccess(String responseString) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onDownloadFail(int statusCode, String responseString) {
                        Message message = Message.obtain();
                        message.what = 4;
                        message.arg1 = statusCode;
                        message.obj = responseString;
                        handler.sendMessage(message);
                    }
                });
    }

    private String getCachePath(String type) {

        // Example: type "readdoc" gives "<cacheDir>/readdoc/" with a trailing separator, so a name
        // can be appended directly.
        return new StringBuffer().append(activity.getCacheDir()).append(File.separator).append(type)
                .append(File.separator).toString();
    }

    /**
     * Each call re-runs initQbSdk, which reports INITIALED at once if the core is already up.
     */
    private void initTbs(boolean skipWifiCheck) {
        if (tbsService == null) {
            tbsService = new TbsService(activity, tbsStateListener);
        }
        tbsService.initQbSdk(skipWifiCheck);
    }

    private void initTbsAfterDownload() {
        initTbs(true);
    }

    /**
     * 缓存目录下的文档文件的位置：readdoc/md5(nb-online_doc_view_temp).文件类型
     */
    private String getDocumentPath(String fileType) {
        // The name is constant, so the path depends only on fileType: "pdf" gives
        // readdoc/<hash>.pdf, and an empty type adds no dot or extension.
        final String cacheFileName = "nb-online_doc_view_temp";
        StringBuffer buffer = new StringBuffer();
        String dirPath = getCachePath("readdoc");

        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        buffer.append(dirPath);
        buffer.append(Md5Util.encode(cacheFileName));
        if (!StringUtil.isEmpty(fileType)) {
            buffer.append(".");
            buffer.append(fileType);
        }
        return buffer.toString();
    }

    /**
     * 生成图片文件的路径
     * @param imageUrl 图片的地址
     */
    private String getImageCachePath(String imageUrl) {
        StringBuffer buffer = new StringBuffer();
        String dirPath = getCachePath("img");
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        buffer.append(dirPath);
        buffer.append(Md5Util.encode(imageUrl));
        return buffer.toString();
    }

    private void showLoading(String msg) {
        if (!loadingEnabled) {
            return;
        }

        // The dialog is created once and reused, shown only if hidden; an empty message keeps the
        // previous tip.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        if (!StringUtil.isEmpty(msg)) {
            loadingDialog.setTip(msg);
        }
    }

    private void dismissLoading() {
        if (!loadingEnabled) {
            return;
        }
        // Only a showing dialog is dismissed, so repeated calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
