package com.brinevik.mbank.app.android.application;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.network.http.APPResponseDecryptDelegate;

//响应数据国密解密
class AppApplication$7 implements APPResponseDecryptDelegate {

    final AppApplication application;

    AppApplication$7(AppApplication application) {
        this.application = application;
    }

    @Override
    public String getDecryptString(final String srcString, final String plainKey) {
        // Also uses the static mApp, which must be set before the first response is decrypted.
        return CryptoUtil.decryptDataWithSM(AppApplication.mApp, srcString, plainKey);
    }
}
