/*
 * Fetches the server's current activity skin and user-chosen custom skins, downloads each as a
 * zip, unpacks it under the files directory and records its settings in shared preferences.
 * startPushSkinLoad and loadCustomSkin each start a new thread. The push thread prepares a Looper,
 * posts the request and loops until the response handler quits it; the custom thread downloads
 * synchronously. Both routes go through downloadAndUnzipSkin, which reuses a cached zip when its
 * stored version matches and rejects paths outside the skin folders. Results reach the caller as
 * resultSuccess or resultFailure through loadCallback or customCallback, one field per route, so a
 * newer start replaces the earlier callback.
 */
package com.brinevik.mobile.common.skin;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.common.skin.entity.SkinInfoVo;
import com.brinevik.mobile.common.skin.entity.ThemeSkinInfoVo;
import com.brinevik.mobile.common.skin.framework.YTAppFramework;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.ZipUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SkinManager {

    /**
     * Process-wide instance created by getInstance; it keeps the Activity passed on the first
     * call.
     */
    private static SkinManager instance = null;

    private Activity activity = null;

    private String skinRootPath = "";

    /**
     * Callback of the push route, overwritten by each startPushSkinLoad and read on the worker
     * thread in requestPushSkin and handleSkinInfo.
     */
    private LoadPushCallback loadCallback;

    /**
     * Callback of the custom route, set by loadCustomSkin and called once downloadCustomSkin
     * finishes.
     */
    private LoadPushCallback customCallback;

    /**
     * USE_PUSH_SKIN holds the JSON of the last push skin whose zip unpacked; push_skin_id holds
     * the topic id last adopted from the server.
     */
    private final String pushSkinKey = "USE_PUSH_SKIN";
    private final String pushSkinIdKey = "push_skin_id";

    /**
     * USE_CUSTOM_SKIN holds the JSON of the last custom skin that unpacked, and loadCustomSkinById
     * reads it back.
     */
    private final String customSkinKey = "USE_CUSTOM_SKIN";
	private final String userSkinIdKey = "userSkinId";
	private final String userSkinNameKey = "userSkinName";
	private final String userSkinFileNameKey = "userSkinFileName";
	private final String userSkinMenuPathKey = "userSkinMenuPath";
	private final String colorSystemKey = "colorSystem";
	private final String colorValueKey = "colorValue";
    private final String skinTypeKey = "skinType";

    /**
     * Result codes passed to LoadPushCallback.onResult and returned by the download helpers.
     */
    private final int resultFailure = 0;
    private final int resultSuccess = 1;

    public SkinManager(Activity a) {
        this.activity = a;
        skinRootPath = SkinUtils.getSkinRootPath(this.activity);
        // EventBus rejects a second registration of the same subscriber, so this check lets the
        // constructor run again for the same Activity.
        if (!EventBus.getDefault().isRegistered(this.activity)) {
            EventBus.getDefault().register(this.activity);
        }
    }
    
    /**
     * 解压皮肤包
     */
    private int unzipSkinFile(String zipPath, String outPath) {
        // A null zip path fails before ZipUtil is called; otherwise the boolean from ZipUtil.unzip
        // becomes resultSuccess or resultFailure.
        if (zipPath == null || !ZipUtil.unzip(zipPath, outPath, true)) {
            return resultFailure;
        }
        return resultSuccess;
    }
    
    public static SkinManager getInstance(Activity a) {
        // Lazy creation without locking. Once the instance exists, the Activity argument of later
        // calls is ignored.
        if (instance == null) {
            instance = new SkinManager(a);
        }
        return instance;
    }

    private class LoadPushSkinRunnalbe implements Runnable {
        @Override
        public void run() {
            // requestPushSkin captures this thread's Looper, so it must be prepared first. loop
            // then blocks until the response handler calls quit on success or failure, which ends
            // the thread.
            Looper.prepare();
            requestPushSkin();
            Looper.loop();
        }

    }

    private class LoadCustomSkinRunnalbe implements Runnable {
        private ThemeSkinInfoVo skinInfo;

        public LoadCustomSkinRunnalbe(ThemeSkinInfoVo skinInfo) {
            this.skinInfo = skinInfo;
        }

        @Override
        public void run() {
            Looper.prepare();
            // The download and unzip run synchronously on this thread and finish before the Looper
            // calls below.
            downloadCustomSkin(skinInfo);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * 皮肤加载结果回调
     */
    public interface LoadPushCallback {
        /**
         * result is resultSuccess (1) or resultFailure (0).
         */
        void onResult(int result);
    }

    private void loadCustomSkinById(String skinId) {
        final Gson gson = new Gson();
        // Reads the custom skin saved by downloadCustomSkin; when none has been saved, nothing
        // happens.
        final String pushSkinString = SharedPreferenceUtil.getInfoFromShared(
                customSkinKey, "");
        if (!TextUtils.isEmpty(pushSkinString)) {
            try {
                // Malformed JSON or any other exception is swallowed, leaving preferences
                // unchanged.
                ThemeSkinInfoVo pushSkinInfo = gson.fromJson(pushSkinString,
                        ThemeSkinInfoVo.class);
                String skinPath = YTAppFramework.getInstance()
                        .getApplication().getFilesDir()
                        + "/skin/custom/" + skinId;
                File f = new File(skinPath);
                // The stored JSON is applied only if the folder for skinId exists. The fields
                // written come from the JSON, so its TOPIC_ID, not skinId, becomes SKIN_TOPIC_ID.
                if (f.exists()) {
                    saveSkinInfoToPrefs(pushSkinInfo);
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 下载并解压自定义皮肤
     */
    private void downloadCustomSkin(ThemeSkinInfoVo skinInfo) {

        // The zip is named after the topic id and unpacked into that topic's custom folder. For
        // example, topic T7 downloads to skin/download/T7.zip and unpacks to skin/custom/T7.
        int result = downloadAndUnzipSkin(skinInfo.getTOPIC_VER_ID(),
                ServiceUrlManager.getResourceAbsUrl(skinInfo.getPACKAGE_PATH()),
                skinInfo.getTOPIC_ID() + ".zip",
                SkinContants.getCustomSkinDir(activity, skinInfo.getTOPIC_ID()));

        // The skin is remembered only after it unpacked, so a failed download leaves the
        // previously saved custom skin in place.
        if (result == resultSuccess) {
            SharedPreferenceUtil.setInfoToShared(customSkinKey, new Gson()
                    .toJson(skinInfo));
        }

        // Called on the worker thread, not the UI thread.
        if (customCallback != null) {
            customCallback.onResult(result);
        }
    }

    private int downloadAndUnzipSkin(String verId, String url, String name,
            String dir) {
        String downloadDir = SkinContants.getDownloadSkinDir(activity);
        // Both paths are compared after canonicalisation: the zip must stay inside skin/download/
        // and the target inside skin/custom/. A name like ../x.zip fails here, and so does an
        // empty topic id, because dir then equals the custom root itself.
        if (!isWithinDir(downloadDir, downloadDir + name)
                || !isWithinDir(SkinContants.getCustomSkinDir(activity, ""), dir)) {
            return resultFailure;
        }
        File downFile = new File(SkinContants.getDownloadSkinDir(activity)
                + name);
        // A null verId counts as an empty version.
        String ver = verId == null ? "" : verId;
        // The cached zip is reused only when it exists and the version stored under name + "_ver"
        // equals ver. For example, T7.zip_ver = 3 with verId 3 skips the network, while verId 4
        // downloads again.
        boolean result = (downFile != null && downFile.exists()
                && ver.equals(SharedPreferenceUtil.getInfoFromShared(name + "_ver", "")));

        if (!result) {
            result = downloadFile(url, SkinContants.getDownloadSkinDir(activity),
                    name, verId);
            // The version is recorded only after a successful download, so a failed download is
            // retried on the next call.
            if (result) {
                SharedPreferenceUtil.setInfoToShared(name + "_ver", ver);
            }
        }

        if (result) {
            // A cached or freshly downloaded zip is unpacked again into dir in both cases.
            return unzipSkinFile(SkinContants.getDownloadSkinDir(activity) + name, dir);
        }

        return resultFailure;
    }

    /**
     * Appending the separator to the base means a sibling such as skin/customX does not match
     * skin/custom, and the base does not count as inside itself. Canonical paths also resolve ..
     * segments and symlinks, and an IOException counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 加载推送皮肤
     */
    public void loadPushSkin() {
        // Starts the push route with a callback that ignores the result. It goes through
        // getInstance, so it acts on the shared instance, which may differ from this one.
        getInstance(activity).startPushSkinLoad(new LoadPushCallback() {

            @Override
            public void onResult(int result) {

            }
        });
    }

    /**
     * 启动加载推送皮肤线程
     *
     * @param callback 加载结果
     */
    public void startPushSkinLoad(LoadPushCallback callback) {
        // Stored before the thread starts so that the worker reads the new callback.
        this.loadCallback = callback;
        LoadPushSkinRunnalbe runnable = new LoadPushSkinRunnalbe();
        new Thread(runnable).start();
    }

    /**
     * 获取推送皮肤
     */
    private void requestPushSkin() {
        // Captured so the response handler can stop this worker thread's loop.
        final Looper looper = Looper.myLooper();
        // 请求推送皮肤列表
        YTRequestParams params = new YTBaseRequestParams(0);
        // Sends the user's chosen skin id, or 000000 when none is stored; handleSkinInfo also
        // treats 000000 as the default skin.
        params.put("SKIN_ID", SharedPreferenceUtil.getInfoFromShared(userSkinIdKey, "000000"));
        String interfaceName = "topic/getActivityTopicInfo.do";
        String url = ServiceUrlManager.getServiceAbsUrl(interfaceName);
        Class<?> result = SkinInfoVo.class;
        // The same random transaction id goes to the handler and to the post call.
        String tranid = CryptoUtil.genRandomKey();
        APPResponseHandler handler = new APPResponseHandler(result, tranid) {
            @Override
            public void onSuccess(Object t) {
                final SkinInfoVo skinInfoVo = (SkinInfoVo) t;
                // finally quits the loop even if handleSkinInfo throws, so the worker thread does
                // not stay blocked in Looper.loop.
                try {
                    handleSkinInfo(skinInfoVo);
                } finally {
                    looper.quit();
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // On failure only the callback is told; no preference is changed.
                if (loadCallback != null) {
                    loadCallback.onResult(resultFailure);
                }
                looper.quit();
            }
        };
        APPRestClient.post(url, params, handler, tranid);
    }

    private void handleSkinInfo(SkinInfoVo skinInfoVo) {
        // Only the first topic in the list is used.
        List<ThemeSkinInfoVo> mTopicList = skinInfoVo.getTOPIC_ACTIVITY_LIST();
        if (mTopicList != null && !mTopicList.isEmpty()) {
            String pushSkinId = mTopicList.get(0).getTOPIC_ID();
            // Banner and colour settings are stored before the id check, so they are written even
            // when the topic id turns out empty.
            SharedPreferenceUtil.setInfoToShared("IS_EXIST_ADVERTISING", mTopicList.get(0).getBANNER_FLAG());// 广告是否存在
            SharedPreferenceUtil.setInfoToShared("ADVERTISBANNER_URL", mTopicList.get(0).getBANNER_LINK_URL());// 广告链接地址
            SharedPreferenceUtil.setInfoToShared("MYFRAGMENT_TITILE_BG", mTopicList.get(0).getMY_COLIR());// 我的（MyFragment）title背景颜色
            SharedPreferenceUtil.setInfoToShared("FOUNT_SELECT_COLOR", mTopicList.get(0).getFONT_SELE_COLIR());// 字体选择时颜色
            SharedPreferenceUtil.setInfoToShared("FOUNT_UNSELECT_COLOR", mTopicList.get(0).getFONT_NOSEL_COLIR());// 字体未选时颜色
            SharedPreferenceUtil.setInfoToShared("MY_CP_COLIR", mTopicList.get(0).getMY_CP_COLIR());
            SharedPreferenceUtil.setInfoToShared("MY_NUM_COLIR", mTopicList.get(0).getMY_NUM_COLIR());
            //记录皮肤类型
            SharedPreferenceUtil.setInfoToShared(skinTypeKey, "S");

            // curSkinId is the skin in use, check is non-empty while the user has chosen a custom
            // skin, and localPushSkinId is the push topic adopted earlier.
            String curSkinId = SharedPreferenceUtil.getInfoFromShared("SKIN_TOPIC_ID");
            String check = SharedPreferenceUtil
                    .getInfoFromShared("use_custom_flag");
            String localPushSkinId = SharedPreferenceUtil
                    .getInfoFromShared(pushSkinIdKey);
            // An empty topic id ends with failure and no download.
            if (TextUtils.isEmpty(pushSkinId)) {
                if (loadCallback != null) {
                    loadCallback.onResult(resultFailure);
                }
            } else {
                // Without a custom choice, the push skin becomes the current skin right away,
                // before its zip is fetched.
                if (TextUtils.isEmpty(check)) {
                    SharedPreferenceUtil.setInfoToShared(
                            "SKIN_TOPIC_ID", pushSkinId);
                    SharedPreferenceUtil.setInfoToShared(pushSkinIdKey, pushSkinId);
                    int result = downloadAndUnzipSkin(mTopicList.get(0).getTOPIC_VER_ID(), ServiceUrlManager.getResourceAbsUrl(mTopicList.get(0).getPACKAGE_PATH()), mTopicList.get(0).getTOPIC_ID() + ".zip",
                            SkinContants.getCustomSkinDir(activity, mTopicList.get(0).getTOPIC_ID()));

                    if (result == resultSuccess) {
                        SharedPreferenceUtil.setInfoToShared(pushSkinKey,
                                new Gson().toJson(mTopicList.get(0)));

                        // After a successful unzip, the custom flag is cleared only when the
                        // topic's zip subfolder exists, which is the folder SkinReader loads
                        // images from.
                        boolean pushReady = isPushSkinReady();
                        if (pushReady) {
                            SharedPreferenceUtil
                                    .removeData("use_custom_flag");
                        }
                    }

                    if (loadCallback != null) {
                        loadCallback.onResult(result);
                    }
                } else {
                    // With a custom choice and the same push topic as before, nothing is
                    // downloaded. The default id 000000 switches the type back to D; any other id
                    // re-applies the saved custom skin. Both paths return without calling
                    // loadCallback.
                    if (!TextUtils.isEmpty(localPushSkinId)
                            && localPushSkinId.equals(pushSkinId)) {
                        if (curSkinId.equals("000000")){
                            SharedPreferenceUtil.setInfoToShared(skinTypeKey, "D");
                            return;
                        }
                        loadCustomSkinById(curSkinId);
                        return;
                    }
                    // A new push topic is downloaded without changing SKIN_TOPIC_ID, unlike the
                    // branch with no custom choice. push_skin_id is updated only after the unzip
                    // succeeds.
                    int result = downloadAndUnzipSkin(mTopicList.get(0).getTOPIC_VER_ID(), ServiceUrlManager.getResourceAbsUrl(mTopicList.get(0).getPACKAGE_PATH()), mTopicList.get(0).getTOPIC_ID() + ".zip",
                            SkinContants.getCustomSkinDir(activity, mTopicList.get(0).getTOPIC_ID()));
                    if (result == resultSuccess) {
                        SharedPreferenceUtil.setInfoToShared(pushSkinKey,
                                new Gson().toJson(mTopicList.get(0)));
                        SharedPreferenceUtil.setInfoToShared(pushSkinIdKey,
                                pushSkinId);

                        boolean pushReady = isPushSkinReady();
                        if (pushReady) {
                            SharedPreferenceUtil
                                    .removeData("use_custom_flag");
                        }
                    }

                    if (loadCallback != null) {
                        loadCallback.onResult(result);
                    }
                }
            }
        } else {
            // An empty or missing topic list drops the saved push skin JSON and reports failure.
            SharedPreferenceUtil.removeData(pushSkinKey);
            if (loadCallback != null) {
                loadCallback.onResult(resultFailure);
            }
        }
    }

    private boolean isPushSkinReady() {
        final Gson gson = new Gson();
        // Reads back the JSON written after a successful push unzip; an empty value means the push
        // skin is not ready.
        final String pushSkinString = SharedPreferenceUtil.getInfoFromShared(
                pushSkinKey, "");
        if (!TextUtils.isEmpty(pushSkinString)) {
            try {
                ThemeSkinInfoVo pushSkinInfo = gson.fromJson(pushSkinString,
                        ThemeSkinInfoVo.class);
                String state = pushSkinInfo.getSTATUS();
                if (state.equals("0")) {
                }

                // Ready means the unpacked subfolder exists. For example, TOPIC_ID T7 checks
                // files/skin/custom/T7/zip.
                String skinPath = YTAppFramework.getInstance()
                        .getApplication().getFilesDir()
                        + "/skin/custom/"
                        + pushSkinInfo.getTOPIC_ID()
                        + "/zip";
                File f = new File(skinPath);

                if (f.exists()) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                // Any exception while parsing or reading the fields gives false.
                Logs.d("SkinManager", "解析异常");
                return false;
            }
        }

        return false;
    }
    
    /**
     * 将皮肤信息保存到sp中
     */
    public void saveSkinInfoToPrefs(ThemeSkinInfoVo info) {
        // Writes the same keys handleSkinInfo writes for a push skin, plus SKIN_TOPIC_ID, so both
        // routes leave the same settings for readers.
        String advertIsExist = info.getBANNER_FLAG(); // 广告是否存在
        String advertUrl = info.getBANNER_LINK_URL(); // 广告链接地址
        String skinId = info.getTOPIC_ID(); // 皮肤id
        String backGround = info.getREST_COLIT(); // 背景颜色地址用不到
        String titleColor = info.getMY_COLIR(); // 我的（MyFragment）title背景颜色
        String fountSelColor = info.getFONT_SELE_COLIR(); // 字体选择时颜色
        String fountNoSelColor = info.getFONT_NOSEL_COLIR(); // 字体未选时颜色
        String myCpColor = info.getMY_CP_COLIR();
        String myNumColor = info.getMY_NUM_COLIR();

        SharedPreferenceUtil.setInfoToShared("IS_EXIST_ADVERTISING",
                advertIsExist);// 存储广告是否存在
        SharedPreferenceUtil.setInfoToShared("ADVERTISBANNER_URL",
                advertUrl);// 存储广告链接地址
        SharedPreferenceUtil.setInfoToShared("SKIN_TOPIC_ID", skinId);// 存储skinTopicId
        SharedPreferenceUtil.setInfoToShared("MYFRAGMENT_TITILE_BG",
                titleColor);// 我的页面title颜色
        SharedPreferenceUtil.setInfoToShared("FOUNT_SELECT_COLOR",
                fountSelColor);// 字体选择时颜色
        SharedPreferenceUtil.setInfoToShared("FOUNT_UNSELECT_COLOR",
                fountNoSelColor);// 字体未选时颜色
        SharedPreferenceUtil.setInfoToShared("MY_CP_COLIR", myCpColor);
        SharedPreferenceUtil.setInfoToShared("MY_NUM_COLIR", myNumColor);
    }
	/**
	 * 加载自定义皮肤
	 */
	public void loadCustomSkin(ThemeSkinInfoVo skinInfo, LoadPushCallback callback) {
		// Overwrites any earlier custom callback; the download runs on a new thread, and the
		// callback fires there.
		this.customCallback = callback;
		LoadCustomSkinRunnalbe runnable = new LoadCustomSkinRunnalbe(skinInfo);
		new Thread(runnable).start();
	}

    /**
     * 下载网络文件
     */
    public boolean downloadFile(String urlAddress, String fileDir, String fileName, String version) {
        // Starts as true and turns false on any exception.
        boolean downloadResult = true;
        // 下载文件夹不存在时创建
        File dir = new File(fileDir);
        // Missing parent folders are created. fileDir must end with a separator because fileName
        // is appended directly; getDownloadSkinDir's trailing slash provides it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File newFile = null;
        InputStream is = null;
        OutputStream out = null;
        try {
            newFile = new File(fileDir + fileName);
            newFile.createNewFile();
            URL url = new URL(urlAddress);
            URLConnection conn = url.openConnection();
            is = conn.getInputStream();
            // Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[1024];
            out = new FileOutputStream(newFile);
            int length = -1;
            while ((length = is.read(buf)) != -1) {
                out.write(buf, 0, length);
            }
            // closeQuietly in finally repeats these closes and ignores any IOException they raise.
            out.close();
            is.close();
        } catch (Exception e) {
            downloadResult = false;
            // The partial file is deleted, and no version is stored, so a truncated zip is not
            // reused as a cache later.
            if (newFile != null && newFile.exists()) {
                newFile.delete();
            }
        } finally {
            closeQuietly(out);
            closeQuietly(is);
        }
        return downloadResult;
    }

    /**
     * Null-tolerant close that swallows IOException, so an error while closing does not replace
     * the download result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

}
