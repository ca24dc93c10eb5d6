package com.brinevik.mobile.common.function.hotfix.entity;

import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * The hotfix patch published for this app version: where to download it, its name, version and
 * MD5. No URL means no patch is in force.
 */
public class HotfixInfo extends YTBaseVo {

    private static final long serialVersionUID = 1L;

    @SerializedName("PATCH_URL")
    private String url;
    @SerializedName("PATCH_NAME")
    private String name;
    @SerializedName("PATCH_VER")
    private String version;
    @SerializedName("PATCH_MD5")
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }
}
