package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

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
     * A non-static inner class, so every Agreement needs an enclosing PrivacyAgreementVo instance.
     */
    public class Agreement {
    }
}
