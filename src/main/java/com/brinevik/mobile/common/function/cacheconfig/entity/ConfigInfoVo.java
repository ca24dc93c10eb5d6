/*
 * Holds one config entry. Type, name and server version come from the server reply, while local
 * version and content are filled from SharedPreferences or by a save. isConfigUpdate compares the
 * local version with the server version directly. isMNUpdate compares it with the server version
 * plus the app version, which matches how ConfigManager stores MN versions.
 */
package com.brinevik.mobile.common.function.cacheconfig.entity;

import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;

public class ConfigInfoVo extends YTBaseVo {

    private static final long serialVersionUID = 4899538278040152828L;
    @SerializedName("CACHE_TYPE")
    private String configType;
    @SerializedName("CACHE_NAME")
    private String configName;      //缓存的类型名称
    @SerializedName("CACHE_VER_ID")
    private String configServerVersion;

    //非服务器返回，本地返回比对保存的
    private String configLocalVersion="";
    //本地保存的内容
    private String configLocalContent="";

    public String getConfigLocalContent() {
        return configLocalContent;
    }

    public String getConfigLocalVersion() {
        return configLocalVersion;
    }

    public String getConfigServerVersion() {
        return configServerVersion;
    }

    public String getConfigType() {
        return configType;
    }

    public boolean isConfigUpdate() {
        // Example: after a fresh install the local version is empty, so a server version of 7
        // gives true. Once 7 is saved locally the result is false until the server version
        // changes.
        Logs.e("ConfigUpdate", "configName:" + configType + "===configServerVersion:" + configServerVersion +
                "===configLocalVersion:" + configLocalVersion);
        //服务器版本为空或与本地版本不一致时需要更新
        boolean result = StringUtil.isEmpty(configServerVersion) || !configLocalVersion.equals(configServerVersion);
        return result;
    }

    //单独判断是否MN更新
    public boolean isMNUpdate() {
        // Example: server version 5 with app version 2.0 needs a saved local version of 52.0 to
        // return false. After an app upgrade that same saved value no longer matches.
        String versionCode = AndroidUtil.getAppVersion(YTBaseApplication.getInstance());
        //服务器版本号+APP内置版本号才是MN最终版本号
        boolean result = StringUtil.isEmpty(configServerVersion) || !configLocalVersion.equals(configServerVersion + versionCode);
        return result;
    }

    public void setConfigLocalContent(String configLocalContent) {
        this.configLocalContent = configLocalContent;
    }

    public void setConfigLocalVersion(String configLocalVersion) {
        this.configLocalVersion = configLocalVersion;
    }

    public void setConfigServerVersion(String configServerVersion) {
        this.configServerVersion = configServerVersion;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }
}
