package com.brinevik.mobile.common.function.splash.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * One start-page ad: the file to show (picture or video) and the page its tap opens.
 */
public class DynamicSplashPageVo extends YTBaseVo {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("FILE_PATH")
    private String filePath;

    @Expose
    @SerializedName("LINK_URL")
    private String linkUrl;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
