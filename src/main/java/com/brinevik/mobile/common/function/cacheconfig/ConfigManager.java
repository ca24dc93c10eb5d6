/*
 * Keeps an in-memory table of config entries keyed by config type, and stores each entry's version
 * and content in SharedPreferences. fetchConfigList asks the server for the current version list,
 * and restoreLocalVersions merges that list with the locally stored versions to fill
 * configInfoMap. Callers then use needsConfigUpdate or needsMNUpdate to decide whether to download
 * a config, call saveConfigVersion right after getting new content, and read the content back
 * through getConfigContent. Every query reads configInfoMap. Before the first successful fetch the
 * map is empty, so needsConfigUpdate returns true and getConfigContent returns null.
 */
package com.brinevik.mobile.common.function.cacheconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.common.function.cacheconfig.entity.ConfigInfoList;
import com.brinevik.mobile.common.function.cacheconfig.entity.ConfigInfoVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {

    //持有所有的配置列表数据,从服务器下载及从本地恢复
    private Map<String, ConfigInfoVo> configInfoMap = new HashMap<String, ConfigInfoVo>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static ConfigManager instance;

    //单例模式
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                // The second check inside the lock stops two threads that both saw null outside it
                // from each creating an instance.
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    /**
     * 从本地获取内容及配置版本，用设备拉取的最新的版本号对比
     */
    private void restoreLocalVersions(List<ConfigInfoVo> configInfoVoList) {
        // A null list leaves the map untouched, so entries from an earlier fetch stay in place.
        if (configInfoVoList == null) {
            return;
        }
        // Each server entry replaces any map entry of the same type. Types absent from this list
        // are not removed, and if a type appears twice the last one wins.
        for (ConfigInfoVo configInfoVo : configInfoVoList) {
            // The version is read under the config type as key and the content under type plus
            // _CONTENT, the same keys saveConfigVersion writes.
            String localVersion = SharedPreferenceUtil.getInfoFromShared(configInfoVo.getConfigType(), "");
            Logs.e("ConfigUpdate>localVersion", "configName:" + configInfoVo.getConfigType() + "===configServerVersion:" + configInfoVo.getConfigServerVersion() +
                    "===configLocalVersion:" + localVersion);
            // Content is restored only when a version was saved. Otherwise the entry keeps its
            // empty local version, so isConfigUpdate returns true for it.
            if (!TextUtils.isEmpty(localVersion)) {
                configInfoVo.setConfigLocalVersion(localVersion);
                String localContent = SharedPreferenceUtil.getInfoFromShared(configInfoVo.getConfigType() + "_CONTENT", "");
                configInfoVo.setConfigLocalContent(localContent);
            }
            configInfoMap.put(configInfoVo.getConfigType(), configInfoVo);
        }
    }

    /**
     * 仅在本地有缓存对应配置类型的且成功解析的情况下才能获取到，否则直接返回null
     *
     * @param configType
     * @param t
     * @return
     */
    public <T> T getConfigContent(String configType, Class<T> t) {
        // Parses the locally stored content with Gson into the requested type. A type missing from
        // the map, or content that is not valid JSON for t, yields null, so callers must handle
        // null even after a fetch.
        ConfigInfoVo configInfo = configInfoMap.get(configType);
        if (configInfo != null) {
            Gson gson = new Gson();
            try {
                T cacheList = gson.fromJson(configInfo.getConfigLocalContent(), t);
                return cacheList;
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
        return null;
    }

    public interface LoadConfigCallback {
        void onConfigLoaded();
    }


    /**
     * Posts INCORP_NO and CHNL_TYPE from the app config to the cache version list service. The
     * callback fires on failure as well as on success, so it only signals that the request
     * finished; on failure the map is left as it was. The random key from CryptoUtil is passed
     * both to the response handler and to post.
     */
    public void fetchConfigList(final LoadConfigCallback callback) {
        YTRequestParams httpParam = new YTBaseRequestParams(0);
        httpParam.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        httpParam.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());

        String securityInfo = CryptoUtil.genRandomKey();
        String url = ServiceUrlManager.getServiceAbsUrl("app/cacheVerListQry.do");
        APPRestClient.post(url, httpParam, new APPResponseHandler(ConfigInfoList.class, securityInfo) {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onConfigLoaded();
                }
            }

            // Merges the returned list into the map before notifying, so the callback already sees
            // the new version data.
            public void onConfigList(ConfigInfoList configInfoList) {
                restoreLocalVersions(configInfoList.getListConfig());
                if (callback != null) {
                    callback.onConfigLoaded();
                }
            }

            @Override
            public void onSuccess(Object response) {
                // The handler was given ConfigInfoList.class, and the response is cast to that
                // type here.
                onConfigList((ConfigInfoList) response);
            }

        }, securityInfo);
    }

    /**
     * 获取配置内容后须马上调用该方法，保存配置信息
     *
     * @param config     配置名
     * @param newContent
     */
    public void saveConfigVersion(String config, String newContent) {
        // Only types already in the map are saved, so fetchConfigList must have delivered this
        // type first. Otherwise the call returns and nothing is written.
        ConfigInfoVo configInfoVo = configInfoMap.get(config);
        if (configInfoVo == null) {
            return;
        }

        String version = configInfoVo.getConfigServerVersion();
        // MN versions get the app version appended, so an app upgrade makes isMNUpdate report an
        // update even when the server version is unchanged. For example, server version 5 with app
        // version 2.0 is stored as 52.0.
        if (config.equals("MN")) {
            String appVersionCode = AndroidUtil.getAppVersion(YTBaseApplication.getInstance());
            version = configInfoVo.getConfigServerVersion() + appVersionCode;
        }
        // Writes under the same keys restoreLocalVersions reads, so the version and content
        // survive a restart.
        SharedPreferenceUtil.setInfoToShared(config, version);
        SharedPreferenceUtil.setInfoToShared(config + "_CONTENT", newContent);
        //更新内存中的版本及内容
        configInfoVo.setConfigLocalVersion(version);
        configInfoVo.setConfigLocalContent(newContent);
    }

    /**
     * 检测是否需要下载配置文件或者是否有配置更新
     *
     * @param configType
     * @return
     */
    public boolean needsConfigUpdate(String configType) {
        ConfigInfoVo configInfo = configInfoMap.get(configType);
        //没有配置记录（本地有为上次已更新缓存，没有则为初始情况）
        if (configInfo == null) {
            return true;
        }
        // For a saved MN entry the local version carries the app version suffix, so this plain
        // comparison keeps returning true. needsMNUpdate compares against the suffixed value
        // instead.
        return configInfo.isConfigUpdate();
    }

    /**
     * 检测MN配置是否需要更新
     *
     * @param configType
     * @return
     */
    public boolean needsMNUpdate(String configType) {
        ConfigInfoVo configInfo = configInfoMap.get(configType);
        //没有配置记录（本地有为上次已更新缓存，没有则为初始情况）
        if (configInfo == null) {
            return true;
        }
        return configInfo.isMNUpdate();
    }


    /**
     * 是否有配置文件更新
     *
     * @param configType
     * @return
     */
    public boolean hasConfigUpdate(String configType) {
        // Unlike needsConfigUpdate, a type missing from the map counts as no update here. Before
        // any fetch this method returns false while needsConfigUpdate returns true.
        ConfigInfoVo configInfo = configInfoMap.get(configType);
        if (configInfo == null) {
            return false;
        } else {
            return configInfo.isConfigUpdate();
        }
    }

}
