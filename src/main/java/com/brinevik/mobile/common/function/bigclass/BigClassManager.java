/*
 * Fetches a product recommendation payload, keeps it in memory and serializes it to a file under
 * the app's files directory. It also fetches a privacy-agreement list and downloads the PDF of the
 * first entry into the cache directory. One instance, built from the application context, is
 * shared through a double-checked getInstance. On success, requestBigClass records the raw
 * response as config version "PT", stores the parsed object through saveToExternalStorage and then
 * notifies the callback; loadFromExternalStorage reads the same file back. requestPrivacyAgreement
 * posts only when ConfigManager reports an update for the given key, and a finished download sets
 * the shared-preference flag shouldShowAgreePrivary.
 */
package com.brinevik.mobile.common.function.bigclass;

import android.content.Context;
import android.os.Environment;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.common.function.bigclass.entity.BigClassVo;
import com.brinevik.mobile.biz.login.entity.PrivacyAgreementVo;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.network.utils.DownloadFileUtil;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 管理类 bigClassVo 数据
 */

public class BigClassManager {

    /**
     * Base name of the cache file; save and load both append ".out", so they read and write the
     * same file only while they share this value.
     */
    String cacheFileName = "bigclass";
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-constructed object
     * to another thread.
     */
    private static volatile BigClassManager instance = null;
    /**
     * Last parsed response, set only when requestBigClass succeeds with a non-null result;
     * loadFromExternalStorage returns its object without assigning it here.
     */
    private BigClassVo bigClassVo;
    /**
     * getInstance passes getApplicationContext(), so this static singleton never keeps an Activity
     * alive.
     */
    private Context context;
    /**
     * Notified by requestBigClass after both success and failure; while it is null nobody is told.
     */
    private LoadBigClassCallback callback;

    private BigClassManager(Context context) {
        this.context = context;
    }

    /**
     * The context is used only on the call that creates the instance; later calls return the
     * existing object and ignore their argument.
     */
    public static BigClassManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BigClassManager.class) {
                if (instance == null) {
                    instance = new BigClassManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Wraps File.exists(); downloadPdf uses it to decide whether a download is still needed.
     */
    private boolean fileExists(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            return true;
        }
        return false;
    }

    public void requestBigClass() {
        YTRequestParams params = new YTBaseRequestParams(0);
        // 内部客户号
        params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        // 客户端操作系统类型
        params.put("CLIENT_OS", "A");
        //渠道来源
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        // 客户端软件版本号
        params.put("LGN_CLIENT_VER", AndroidUtil.getAppVersion(context));

        // A fresh random key for each request, passed both to the response handler and to post so
        // the two refer to the same call.
        final String uuid = CryptoUtil.genRandomKey();

        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("commonEm/prdtRecommendQry.do"), params, new APPResponseHandler(BigClassVo.class, uuid) {
            @Override
            public void onSuccess(Object vo) {
                handleBigClass((BigClassVo) vo);
            }

            @Override
            public void onFailure(String code, String msg) {
                Logs.d("miyao", "===requestAllBigClass==errorMsg=====" + msg);
                // The toast text is "" + msg, so a null message shows as "null"; the callback is
                // still invoked, so a caller waiting on it continues after a failure.
                ToastTools.showLong(context, "" + msg);
                if (callback != null) {
                    callback.onSuccessed();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            // The raw response is saved as config version "PT" before vo is checked, so the
            // version is recorded even when vo is null; a null vo leaves bigClassVo and the cache
            // file unchanged.
            public void handleBigClass(BigClassVo vo) {
                //保存配置文件版本号
                String responseString = this.getResponseString();
                ConfigManager.getInstance().saveConfigVersion("PT", responseString);

                if (vo != null) {
                    bigClassVo = vo;
                    // Writing right after the assignment keeps the file in step with the newest
                    // response received.
                    saveToExternalStorage(bigClassVo);
                }
                if (callback != null) {
                    callback.onSuccessed();
                }
            }
        }, uuid);
    }

    /**
     * 请求一链通隐私协议链接
     * URL: common/ysxyQry.do
     *
     */
    public void requestPrivacyAgreement(String appcenter){
        // An empty key returns at once without a request.
        if (StringUtil.isEmpty(appcenter)) {
            return;
        }

        //本地没有配置，或者，远程配置有更新
        if (ConfigManager.getInstance().hasConfigUpdate(appcenter)) {

            // A request is sent only when ConfigManager reports the key as missing locally or
            // updated remotely, and it carries no business fields.
            YTRequestParams params = new YTBaseRequestParams(0);
            final String uuid = CryptoUtil.genRandomKey();

            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/ysxyQry.do"), params, new APPResponseHandler(PrivacyAgreementVo.class, uuid) {
                @Override
                public void onSuccess(Object vo) {
                    handlePrivacyAgreement((PrivacyAgreementVo) vo);
                }

                // Failure does nothing: no version is saved and no download starts.
                @Override
                public void onFailure(String code, String msg) {

                }

                // Unlike requestBigClass, version "XY" is saved only when vo is non-null. Only the
                // first agreement's URL is downloaded, and a null or empty list downloads nothing.
                public void handlePrivacyAgreement(PrivacyAgreementVo vo) {

                    if (vo != null) {
                        //保存配置文件版本号
                        String responseString = this.getResponseString();
                        ConfigManager.getInstance().saveConfigVersion("XY", responseString);
                        List<PrivacyAgreementVo.Agreement> list = vo.getLIST();
                        if (list != null && list.size() > 0) {
                            downloadPdf(list.get(0).getUrl());
                        }
                    }
                }
            }, uuid);
        }
    }

    /**
     * Serializes the object to bigclass.out in context.getFilesDir(), replacing any earlier copy.
     * It writes only when external storage reports MEDIA_MOUNTED and otherwise returns false. It
     * returns true only after writeObject and flush both finish; any IOException, including one
     * for an object that cannot be serialized, yields false.
     */
    public boolean saveToExternalStorage(Object object) {
        boolean success = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = context.getFilesDir();
            File f = new File(sdcardDir, cacheFileName + ".out");
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                fos = new FileOutputStream(f);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(object);
                oos.flush();
                success = true;
            } catch (IOException e) {
                success = false;
            } finally {
                // Errors while closing are swallowed so they never change the returned result.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (oos != null) {
                        oos.close();
                    }
                } catch (IOException localIOException1) {
                }
            }
        }
        return success;
    }

    /**
     * Reads back the object that saveToExternalStorage wrote. It returns null when storage is not
     * mounted, the file is missing or unreadable, or the stored class cannot be found, so callers
     * must null-check the result before casting it.
     */
    public Object loadFromExternalStorage() {
        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (externalStorageAvailable) {
            File sdcardDir = context.getFilesDir();
            File f = new File(sdcardDir, cacheFileName + ".out");
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            Object result = null;
            try {
                fis = new FileInputStream(f);
                ois = new ObjectInputStream(fis);
                Object obj = ois.readObject();
                result = obj;
            } catch (IOException e) {
                result = null;
            } catch (ClassNotFoundException e) {
                result = null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException localIOException1) {
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException localIOException2) {
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * The target is <cacheDir>/pdf/ysxy.pdf. An empty path returns before anything is deleted;
     * otherwise the path is resolved to an absolute service URL and any previous file is removed
     * before downloading.
     */
    public void downloadPdf(String downloadPath) {

        String urlPath = context.getCacheDir() + File.separator + "pdf" + File.separator;

        if(StringUtil.isEmpty(downloadPath)) return;
        downloadPath = ServiceUrlManager.getServiceAbsUrl(downloadPath);
        // 删除旧文件后重新下载
        new File(urlPath + "ysxy.pdf").delete();
        // If the delete fails and the old file remains, no download starts and the old file is
        // kept.
        if(!fileExists(urlPath + "ysxy.pdf")){
            DownloadFileUtil.newInstance().downloadFile3WhitoutCheck(downloadPath, urlPath + "ysxy.pdf", downloadListener);
        }
    }

    /**
     * One listener serves every download that downloadPdf starts; the loading-view callbacks do
     * nothing, and only a success changes state.
     */
    private DownloadFileUtil.DownloadFileListener downloadListener = new DownloadFileUtil.DownloadFileListener() {
        @Override
        public void showLoadingView() {
        }

        @Override
        public void dismissLoadingView() {
        }

        @Override
        public void onDownloadSuccess(String path) {
            Logs.d("BigClassManager", "Success：" + path);

            // Nothing in this class resets this flag, and a failed download leaves it unchanged.
            SharedPreferenceUtil.setInfoToShared("shouldShowAgreePrivary",true);

        }

        @Override
        public void onDownloadFail(int errorCode, String errorMessage) {
            Logs.d("BigClassManager", "Fail码：" + errorCode + " 消息： " + errorMessage);
        }
    };



    /**
     * Called by requestBigClass after a successful response and also after a failure.
     */
    public interface LoadBigClassCallback {
        void onSuccessed();
    }


}
