/*
 * Keeps the banner table filled and refreshed. loadBanners first seeds an empty table from a JSON
 * file in assets, then asks ConfigManager whether the code needs an update; if it does, a request
 * is posted to the server and the reply replaces the table. The single instance holds the
 * application context, a BannerDao and the last callback passed to loadBanners. That callback's
 * onFinish runs once the request succeeds, fails or turns out not to be needed, after which
 * callers read the rows through BannerDao.
 */
package com.brinevik.mobile.common.function.banner;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner管理
 */
public class BannerManage {

    private IBannerProcessor processor = null;
    private LoadBannerCallback callback;

    private Context context;
    private BannerDao bannerDao;

    private BannerManage(Context context) {
        this.context = context;
        bannerDao = new BannerDao();
    }

    /**
     * Creates the single instance lazily using the application context, so the passed activity is
     * not kept. Later calls ignore their context argument and return the first instance.
     */
    public static BannerManage getInstance(Context context) {
        if (instance == null) {
            instance = new BannerManage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 读取assets中的文本
     */
    public static String readAssetText(String fileName, Context context) {
        // Joins the lines with their line breaks dropped, which still leaves JSON text parseable.
        // A missing or unreadable file yields an empty string, and errors on close are ignored.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager assetManager = context.getAssets();
            br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    private static BannerManage instance;

    /**
     * Always requests banner code EM99, with the configured incorporation number and business
     * channel, whatever code was passed to loadBanners.
     */
    private void requestBanners() {
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        params.put("BANNER_CODE", "EM99");
        // One fresh random key is passed both to the response handler and to post, so the request
        // and the handling of its reply share the same key.
        String key = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/BannerADQry.do"), params, new APPResponseHandler(DynamicBannersList.class, key) {
            @Override
            public void onSuccess(Object response) {
                // handleBanners stores the raw response as the BN config version before it checks
                // the parsed list, so a null result still updates that version while leaving the
                // table untouched.
                handleBanners((DynamicBannersList) response);
            }

            /**
             * 处理服务端返回的banner数据
             * @param bannerList
             */
            public void handleBanners(DynamicBannersList bannerList) {
                // 1、保存数据的版本信息
                ConfigManager.getInstance().saveConfigVersion("BN", getResponseString());
                // 2、删除之前的数据
                if (bannerList != null) {
                    // Clearing and saving are separate transactions; if the save fails the table
                    // stays empty until the next loadBanners reseeds it from assets.
                    bannerDao.clearBanners();
                    // 3、保存最新的数据
                    bannerDao.saveBanners(bannerList);
                }
                //刷新UI
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(String failureCode, String errorMsg) {
                // The security.sercret.empty code is only logged; every other failure is also
                // shown to the user as a long toast.
                if ("security.sercret.empty".equals(failureCode)) {//密钥
                    Logs.d("密钥", "" + errorMsg);
                } else {
                    ToastTools.showLong(context, "" + errorMsg);
                    Logs.d("miyao", "==requestBanners===errorMsg=====" + errorMsg);
                }
                // onFinish runs on failure too, so callers must not assume that new data arrived.
                if (callback != null) {
                    callback.onFinish();
                }
            }

        }, key);
    }

    /**
     * 加载本地assets目录下的banner的json
     *
     * @param bannerName
     */
    private void loadLocalBanners(String bannerName) {
        // A missing file gives an empty string, which makes JSONObject throw. The exception is
        // swallowed and bannerList stays null, so the table is left unchanged.
        String bannerJson = BannerManage.readAssetText(bannerName, context);//读取json文件asset目录下的文件json字符串
        DynamicBannersList bannerList = null;
        try {
            JSONObject jsonObject = new JSONObject(bannerJson);
            // Parsing into a JSONObject first only checks that the text is JSON. Gson then maps
            // the LIST array to DynamicBannersVo items using their SerializedName keys.
            bannerList = new Gson().fromJson(String.valueOf(jsonObject), DynamicBannersList.class);
        } catch (JSONException e) {
        }
        if (bannerList != null) {
            bannerDao.clearBanners();//删除表里的内容
            bannerDao.saveBanners(bannerList);//存入数据库
        }
    }

    /**
     * 加载Banner, 默认banner
     */
    public void loadBanners(String defBannnerFileName, String code, LoadBannerCallback callback) {
        // Seeding from assets happens only when the table has no rows for any code, so local data
        // is never added to a filled table.
        if (bannerDao.isEmpty()) {//判断表里的数据是否为空
            if (StringUtil.isEmpty(defBannnerFileName)) {//未指定文件名时使用banner.json
                defBannnerFileName = "banner.json";
            }
            loadLocalBanners(defBannnerFileName);
        }
        // The callback is kept on the shared instance, and the response handler reads this field.
        // A second loadBanners call made before an earlier request returns therefore sends that
        // earlier request's onFinish to the newer callback.
        this.callback = callback;
        // An empty code falls back to BN, the key that handleBanners writes. Any other code, for
        // example X, is checked for an update, but the reply is still stored under BN.
        if (StringUtil.isEmpty(code)) {
            code = "BN";
        }
        if (ConfigManager.getInstance().needsConfigUpdate(code)) {//判断是否需要从服务器更新
            requestBanners();//从服务器获取banner数据
        } else {//无需更新则直接回调
            //刷新UI
            if (this.callback != null) {
                this.callback.onFinish();
            }
        }
    }

    /**
     * Signals only that loading is finished, whether the data came from the server, the request
     * failed or no update was needed; it carries no data.
     */
    public interface LoadBannerCallback {
        void onFinish();
    }
}
