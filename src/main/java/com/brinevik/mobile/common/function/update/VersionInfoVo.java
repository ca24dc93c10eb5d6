/*
 * Holds the server's answer to a version query: the latest version number, its description, a
 * download link and an update flag, each mapped by Gson from an upper-case JSON key. The three
 * flag constants below are the string codes that VersionManager compares the flag against.
 */
package com.brinevik.mobile.common.function.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

public class VersionInfoVo extends YTBaseVo {
    private static final long serialVersionUID = -9163814378407974954L;
    @Expose
    @SerializedName("APP_VER_NO")
    private String versionNo; // 服务器版本号
    @Expose
    @SerializedName("APP_VER_DESC")
    private String versionDesc; // 版本描述
    @Expose
    @SerializedName("APP_VER_URL")
    private String versionUrl; // 下载链接
    /**
     * Compared with equals against the constants below, so a null flag or a value outside the
     * three codes matches none of them and no upgrade path is taken.
     */
    @Expose
    @SerializedName("UPD_FLAG")
    private String updateFlag; // 0 强制升级， 1 不升级，2 可选升级
    // 强制升级
    public static final String FLAG_PUD_FORCE = "0";
    // 不升级
    public static final String FLAG_PUD_NO = "1";
    // 可选升级
    public static final String FLAG_PUD_OPT = "2";

    public String getUpdateFlag() {
        return updateFlag;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }
}
