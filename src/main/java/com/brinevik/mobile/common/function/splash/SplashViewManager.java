/*
 * Chooses, shows and refreshes the launch splash, keeping the current ad file under the app's
 * files/splash directory. loadSplash reads the stored ad list for a key or, when ConfigManager
 * says an update is due, posts a query and stores a non-empty reply; either way the first entry's
 * file gets an MD5-of-path name, and if that file is missing older files are cleared and it
 * downloads on a background thread, while its link is kept for getLinkUrl2. getSplashView picks
 * the first file there and builds a picture or video view by extension, else a bundled resource.
 * Callers set an OnStopListener and call start2.
 */
package com.brinevik.mobile.common.function.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.common.function.R;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.common.function.splash.entity.DynamicSplashPageList;
import com.brinevik.mobile.common.function.splash.entity.DynamicSplashPageVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.FileUtil;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.security.codec.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 控制多种启动页的类
 */

public class SplashViewManager {

    /**
     * Link of the first ad entry seen by the latest loadSplash; the cached path sets it at once,
     * the request path only when the reply arrives, so right after loadSplash returns it can still
     * hold an older value or null.
     */
    private String linkUrl;

    /**
     * volatile so the double-checked lock in getInstance never hands out a reference before the
     * constructor has finished.
     */
    private static volatile SplashViewManager instance;

    private SplashViewManager() {
    }

    /**
     * 设置启动页
     *
     * @param path 文件路径
     * @return View
     */
    private BaseSplashView createSplashView(Context context, String path, int resource) {
        // Takes the text after the last dot as the type; for the empty path from getSplashView
        // lastIndexOf gives -1, substring(0) yields an empty format and the else branch is chosen.
        // Example: "/files/splash/ab12.MP4" gives "mp4" and a video view.
        String format = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
        Log.d("SplashViewManager", "createSplashView: " + format);
        BaseSplashView splashView;
        if (format.equals("png") || format.equals("jpg") || format.equals("gif")) {
            splashView = new PictureSplashView(context);
            Log.d("SplashViewManager", "======1====" + format);
            splashView.setSource(path);
        } else if (format.equals("mp4") || format.equals("3gp")) {
            splashView = new VideoSplashView(context);
            Log.d("SplashViewManager", "======2====" + format);
            splashView.setSource(path);
        } else {
            // Unknown or missing extensions never read the path; they show the given drawable
            // resource instead.
            splashView = new PictureSplashView(context);
            splashView.setResource(resource);
        }
        return splashView;
    }

    /**
     * Builds the single shared manager on first use; the outer null check skips locking once it
     * exists, and the inner one stops two threads that both saw null from creating two instances.
     */
    public static SplashViewManager getInstance() {
        if (instance == null) {
            synchronized (SplashViewManager.class) {
                if (instance == null) {
                    instance = new SplashViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取启动广告存储目录
     *
     * @return 存储目录
     */
    private String getSplashDir(Context context) {
        // Both getSplashView and loadSplash build on this path, and loadSplash appends the file
        // name directly, so the trailing slash is required.
        return context.getFilesDir() + "/splash/";
    }

    // 下载广告文件
    private synchronized void downloadFile(String filePath, final String saveFilePath) {
      // filePath is the server-relative path from the ad list, made absolute here; the fetch runs
      // on a new thread, so this method returns before any bytes are written.
      final String url = ServiceUrlManager.getResourceAbsUrl(filePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null; //获取文件的二进制流，(Java I/O)
                boolean downloaded = false;
                try {
                    URL linkUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) linkUrl.openConnection();
                    // Waits at most 5 s to connect and 30 s between reads; a timeout throws, is
                    // logged below, and the file is deleted in finally.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    // Any status other than 200 writes nothing, and the file made before this call
                    // is deleted so a later launch downloads it again.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        fos = new FileOutputStream(saveFilePath);
                        // Copies in 4 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[1024 * 4];
                        int len = -1;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                        // Set only after the full copy and flush succeed; any exception before
                        // here leaves it false.
                        downloaded = true;
                    }
                } catch (Exception e) {
                    Log.d("SplashViewManager", e.getMessage(), e);
                } finally {
                    SafeCloseUtils.close(is);
                    SafeCloseUtils.close(fos);
                    // Removing a failed or partial file keeps getSplashView from picking it up and
                    // keeps loadSplash's existence check from treating it as cached.
                    if (!downloaded) {
                        new File(saveFilePath).delete();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds this launch's splash from whatever file the splash directory already holds; on first
     * run the directory is created and, like an empty directory, falls back to the bundled
     * resource.
     */
    public BaseSplashView getSplashView(Context context, int resource) {
        String source = "";
        String splashDir = getSplashDir(context);
        File file = new File(splashDir);
        if (!file.exists())
            file.mkdirs();
        else if (file.isDirectory()) {
            // loadSplash clears the directory before creating a new file, so it normally holds at
            // most one entry; listFiles returns null on an I/O error, which also falls back to the
            // resource.
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0)
                source = listFiles[0].getAbsolutePath();
        }
        return createSplashView(context, source, resource);
    }

    /**
     * Buckets the screen's height-to-width ratio, rounded to one decimal, into the code sent as
     * ADAP_RATIO. Examples: 1920x1080 gives 1.78, rounded 1.8, "0"; 2160x1080 gives 2.0, "1";
     * 2400x1080 gives 2.22, rounded 2.2, "2"; 2520x1080 gives 2.33, rounded 2.3, "3".
     */
    public String getAdaptRatio(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Real metrics include the system bar areas, so the ratio reflects the full display
            // rather than the app window.
            context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        }
        // Scaling both sides by 0.1 cancels in the division, so c is simply height over width; a
        // landscape screen gives less than 1 and so "0".
        double a = dm.heightPixels * 0.1;
        double b = dm.widthPixels * 0.1;
        double c = a / b;
        //保留一位小数，四舍五入
        BigDecimal bigDecimal = new BigDecimal(c).setScale(1, BigDecimal.ROUND_HALF_UP);
        double d = bigDecimal.doubleValue();
        if (d < 2) {
            return "0";
        } else if (d >= 2 && d <= 2.1) {
            return "1";
        } else if (d > 2.1 && d <= 2.2) {
            return "2";
        } else if (d > 2.2) {
            return "3";
        }
        return "1";
    }

    /**
     * Refreshes the cached splash ad for a key without showing anything; the file it fetches is
     * what getSplashView finds on a later call once the download finishes. An empty className
     * falls back to the shared key "SP".
     */
    public void loadSplash(final Activity activity, final String className) {
        final String splashKey = StringUtil.isEmpty(className) ? "SP" : className;

        // When ConfigManager reports the stored list for this key as current, no request is made
        // and only the local file is checked.
        if (!ConfigManager.getInstance().needsConfigUpdate(splashKey)) {
            // 无需更新
            List<DynamicSplashPageVo> dataList = ConfigManager.getInstance().getConfigContent(splashKey, DynamicSplashPageList.class).getDataList();

            if (dataList != null && dataList.size() > 0) {
                //最后保存的内容应该是这个文件，所以取第一个
                String source = dataList.get(0).getFilePath();
                String format = source.substring(source.lastIndexOf(".") + 1, source.length()).toLowerCase();
                linkUrl = dataList.get(0).getLinkUrl();
                Log.d("SplashViewManager", "======11======"+linkUrl);
                try {
                    // Naming the file by the MD5 of its server path lets an unchanged ad reuse the
                    // cached file, while a new path yields a new name and a fresh download.
                    String encode = Md5Util.encode(source);
                    String dir = this.getSplashDir(activity);
                    if (!StringUtil.isEmpty(encode) && !StringUtil.isEmpty(dir)) {
                        String temSavePath = dir + encode + "." + format;
                        File file = new File(temSavePath);
                        if (!file.exists()) {
                            //本地不存在该文件时，删除所有文件，创建新文件
                            FileUtil.deleteFiles(getSplashDir(activity));
                            // The file exists from here on while the download runs; downloadFile
                            // deletes it again if the fetch fails.
                            FileUtil.createFile(temSavePath);
                            this.downloadFile(source, temSavePath);
                        }
                    }
                } catch (Exception e) {
                    Log.d("SplashViewManager", e.getMessage(), e);
                }
            }

        } else {
            // 需要更新
            // post方式请求
            YTRequestParams childParams = new YTBaseRequestParams(0);
            childParams.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
            childParams.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
            childParams.put("CLIENT_OS", "A");
            childParams.put("ADAP_RATIO", getAdaptRatio(activity));
            childParams.put("PAGE_TYPE", "0");//0:启动页
            String randomKey = CryptoUtil.genRandomKey();//生成一个随机数回调使用
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("app/appStartListQry.do"), childParams, new APPResponseHandler(DynamicSplashPageList.class, randomKey) {
                @Override
                public void onSuccess(Object object) {
                    DynamicSplashPageList splashPageList = (DynamicSplashPageList) object;
                    handleSplashList(splashPageList);
                }

                // Runs on each successful reply and repeats the cached path's file handling, after
                // first storing the raw response under splashKey.
                public void handleSplashList(DynamicSplashPageList splashPageList) {
                    Logs.e("SplashViewManager", getResponseString());

                    List<DynamicSplashPageVo> ls = splashPageList.getDataList();
                    if (ls != null && ls.size() > 0) {
                        //请求成功后，保存到本地
                        ConfigManager.getInstance().saveConfigVersion(splashKey, getResponseString());
                        String source = ls.get(0).getFilePath();
                        String format = source.substring(source.lastIndexOf(".") + 1).toLowerCase();
                        linkUrl = ls.get(0).getLinkUrl();
                        Log.d("SplashViewManager", "=====22======="+linkUrl);
                        try {
                            String encode = Md5Util.encode(source);
                            String dir = getSplashDir(activity);
                            if (!StringUtil.isEmpty(encode) && !StringUtil.isEmpty(dir)) {
                                String temSavePath = dir + encode + "." + format;
                                File file = new File(temSavePath);
                                if (!file.exists()) {
                                    // Same clear, create, then download order as the cached
                                    // branch.
                                    FileUtil.deleteFiles(getSplashDir(activity));
                                    FileUtil.createFile(temSavePath);
                                    downloadFile(source, temSavePath);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("SplashViewManager", e.getMessage(), e);
                        }
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    Logs.d("SplashViewManager", msg);
                }
            }, randomKey);
        }
    }
    /**
     * Returns the link of the current ad entry, or null before any loadSplash has set it.
     */
    public String getLinkUrl2() {
        return linkUrl;
    }

    /**
     * Image splash with a countdown text that doubles as the skip button; either a tap or the end
     * of the countdown calls stopListener.
     */
    @SuppressLint("NewApi")
    class PictureSplashView extends BaseSplashView {
        private View rootView;
        private TextView timeText;
        private ImageView adImage;
        private Handler handler;
        /**
         * Cleared once the splash has ended by tap or countdown, so a later tap cannot call onStop
         * a second time.
         */
        boolean skipEnabled = true;
        private int countdown = 3; // 图片倒计时

        public PictureSplashView(Context context) {
            this.context = context;
            // Inflated without a parent, so the layout params below are set by hand to fill a
            // RelativeLayout container.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_splash_ad, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rootView.setLayoutParams(params);
            timeText = (TextView) rootView.findViewById(R.id.splash_time);
            adImage = (ImageView) rootView.findViewById(R.id.splash_ad_img);
            setupSkipClick();
        }

        private void setupSkipClick() {
            timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (skipEnabled) {
                        Log.d("SplashViewManager", "===initAction==onClick" + System.currentTimeMillis());
                        skipEnabled = false;
                        stop(); // 立即停止并调用 stopListener
                        // Removing pending callbacks stops the countdown runnable, which would
                        // otherwise call onStop again when it reaches zero.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null); // 清除 Handler 中未执行的任务
                        }
                    }
                }
            });
        }

        @Override
        public View getView() {
            return rootView;
        }

        @Override
        public void setResource(int resource) {
            try {
                // If setting the drawable throws, the image falls back to a plain white
                // background.
                adImage.setImageResource(resource);
            } catch (Exception e) {
                adImage.setBackgroundResource(android.R.color.white);
                Log.d("SplashViewManager", e.getMessage(), e);
            }
        }

        @Override
        public void setSource(String source) {
            if (context != null) {
                // Glide loads the path asynchronously, so the image can appear after start2 has
                // already begun counting.
                Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        int imageWidth = bitmap.getWidth(); // 获取图片的宽度
                        int imageHeight = bitmap.getHeight(); // 获取图片的高度
                        // Fits the image to the screen width and keeps its aspect ratio;
                        // multiplying before dividing keeps integer precision. Example: a
                        // 1080-wide screen and a 750x1334 image give 1080*1334/750 = 1920 (1920.96
                        // truncated).
                        int calculatedHeight = ScreenUtils.getScreenWidth(context) * imageHeight / imageWidth;

                        // 设置 ImageView 的宽高布局参数
                        ViewGroup.LayoutParams params = adImage.getLayoutParams();
                        params.height = calculatedHeight; // 动态设置高度
                        params.width = ScreenUtils.getScreenWidth(context); // 设置宽度为屏幕宽度

                        adImage.setImageBitmap(bitmap); // 加载图片
                    }
                });

            } else {
                Log.d("SplashViewManager", "Picture loading failed,context is null");
            }
        }

        @Override
        public void start2() {
            // Handler() binds to the calling thread's looper, so start2 must be called on a thread
            // with a looper, the same one the tap listener runs on.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs at 0, 1, 2 and 3 seconds showing 3, 2, 1, 0; after the fourth run
                    // countdown is -1 and onStop fires, about three seconds after start2.
                    timeText.setText(String.format("跳过 %d", countdown));
                    countdown--;

                    // With no stopListener the condition never holds and the runnable keeps
                    // rescheduling with negative counts, so the listener has to be set before
                    // start2.
                    if (countdown <= -1 && stopListener != null) {
                        Log.d("SplashViewManager", "倒计时manager" + countdown);
                        skipEnabled = false;
                        stopListener.onStop();
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 0);
        }

        /**
         * Only notifies the listener; callers clear skipEnabled and the handler themselves, as the
         * tap handler does.
         */
        public void stop() {
            if (stopListener != null) {
                stopListener.onStop();
            }
            Log.d("SplashViewManager", "stop");
        }
    }

    /**
     * Video splash with no countdown or skip; it ends when playback completes.
     */
    class VideoSplashView extends BaseSplashView {
        private VideoView videoView;

        public VideoSplashView(Context context) {
            this.context = context;
            this.videoView = new VideoView(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(12);
            params.addRule(10);
            params.addRule(9);
            params.addRule(11);
            this.videoView.setLayoutParams(params);
        }

        @Override
        public View getView() {
            return videoView;
        }

        @Override
        public void setResource(int resource) {
            // Builds an android.resource URI so a bundled raw resource id can be played like a
            // file.
            String uri = "android.resource://" + context.getPackageName() + "/" + resource;
            videoView.setVideoURI(Uri.parse(uri));
        }

        @Override
        public void setSource(String source) {
            // Plays the local file found in the splash directory.
            videoView.setVideoPath(source);
        }

        @Override
        public void start2() {
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.d("SplashViewManager", "播放完成");
                    if (stopListener != null) {
                        stopListener.onStop();
                        Log.d("SplashViewManager", "onCompletion");
                    }
                }
            });
        }
    }

    /**
     * Shared contract for splash views: get one from getSplashView, set the stop listener, add
     * getView to the screen, then call start2.
     */
    public abstract class BaseSplashView {
        /**
         * Set by each subclass constructor before any other member uses it.
         */
        Context context;
        protected OnStopListener stopListener;

        public abstract View getView();

        public abstract void setResource(int resource);

        public abstract void setSource(String source);

        public abstract void start2();

        public void setOnStopListener(OnStopListener listener) {
            stopListener = listener;
        }
    }

    /**
     * Called when a splash ends: after the picture countdown, on a tap of the skip text, or when a
     * video finishes.
     */
    public interface OnStopListener {
        void onStop();
    }
}
