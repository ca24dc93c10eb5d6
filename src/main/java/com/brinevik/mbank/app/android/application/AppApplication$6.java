package com.brinevik.mbank.app.android.application;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.analytics.http.APPAnalyticsRestClient;

//统计数据国密加密
class AppApplication$6 implements APPAnalyticsRestClient.EncryptDelegate {

    final AppApplication application;

    AppApplication$6(AppApplication application) {
        this.application = application;
    }

    @Override
    public String getEncryptString(final String srcString, final String plainKey) {
        // Uses the static AppApplication.mApp, not the stored field, so mApp must be set before
        // any analytics data is encrypted.
        return CryptoUtil.encryptDataWithSM(AppApplication.mApp, srcString, plainKey);
    }
}
