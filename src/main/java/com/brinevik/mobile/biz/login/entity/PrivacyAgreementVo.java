/*
 * Holds a list of privacy agreements. Each Agreement has a URL, a name and a version, which are
 * read through getters only.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 隐私协议列表
 */

public class PrivacyAgreementVo extends YTBaseVo {

    private List<Agreement> LIST;

    public List<Agreement> getLIST() {
        return LIST;
    }

    public void setLIST(List<Agreement> LIST) {
        this.LIST = LIST;
    }

    /**
     * The SerializedName keys XY_URL, XY_NAME and XY_VER map the JSON names onto these fields.
     * Agreement has no setters.
     */
    public class Agreement {

        @SerializedName("XY_URL")
        private String url;

        @SerializedName("XY_NAME")
        private String name;

        @SerializedName("XY_VER")
        private String version;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
