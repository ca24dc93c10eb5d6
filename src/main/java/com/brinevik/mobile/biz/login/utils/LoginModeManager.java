/*
 * Caches whether fingerprint and gesture login are turned on, read from shared-preference keys
 * supplied by BaseLoginActivity. It also starts two background requests whose results are stored
 * in UserManager. The flags are loaded in the constructor and reloaded by refreshFromPrefs, which
 * callers such as LoginManagerPlugin run after writing the keys. isFingerprintAvailable also
 * rereads its key and checks device support on each call.
 */
package com.brinevik.mobile.biz.login.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.entity.ReconciliationVo;
import com.brinevik.mobile.biz.login.entity.UserMatterVo;
import com.brinevik.mobile.component.fingerprint.FingerPrintController;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

public class LoginModeManager {

    private static LoginModeManager instance;

    /**
     * Cached copies of the preference values; they change only at construction, in
     * refreshFromPrefs and, for the fingerprint flag only, in isFingerprintAvailable.
     */
    private boolean fingerprintLoginEnabled = false;//是否开启指纹登录

    private boolean gestureLoginEnabled = false;//是否开启手势登录

    /**
     * Kept in memory only: not loaded from or saved to preferences, and false until
     * setCredentialUpdated is called.
     */
    private boolean credentialUpdated = false;

    private LoginModeManager() {
        //刷新某此key相关信息
        fingerprintLoginEnabled = SharedPreferenceUtil.getInfoFromShared(BaseLoginActivity.getFingerprintKey(), false);
        gestureLoginEnabled = SharedPreferenceUtil.getInfoFromShared(BaseLoginActivity.getGestureKey(), false);
    }

    /**
     * Created lazily under the class lock, so the first call reads the preferences.
     */
    public static synchronized LoginModeManager getInstance() {
        if (instance == null) {
            instance = new LoginModeManager();
        }
        return instance;
    }

    public void setCredentialUpdated(boolean credentialUpdated) {
        this.credentialUpdated = credentialUpdated;
    }

    /**
     * 判断是否开启指纹登录且设备支持指纹
     */
    public boolean isFingerprintAvailable(Activity activity) {
        //判断是否支持指纹
        FingerPrintController fingerPrintController = new FingerPrintController(activity);
        boolean isSupport = fingerPrintController.isSupportFingerprint();
        // Rereads the key rather than trusting the cache, so the answer reflects the latest write
        // even without a refresh; it also updates the cache as a side effect.
        fingerprintLoginEnabled = SharedPreferenceUtil.getInfoFromShared(BaseLoginActivity.getFingerprintKey(), false);
        return fingerprintLoginEnabled && isSupport;


    }

    public void refreshFromPrefs() {
        String acc = SharedPreferenceUtil.getInfoFromShared("name_memory_acc");
        // With no remembered account the cached flags keep their old values; for example, a
        // gesture flag that was true stays true even after false was written to its key.
        if (TextUtils.isEmpty(acc)) {//无账号或退出
            return;
        }
        fingerprintLoginEnabled = SharedPreferenceUtil.getInfoFromShared(BaseLoginActivity.getFingerprintKey(), false);
        gestureLoginEnabled = SharedPreferenceUtil.getInfoFromShared(BaseLoginActivity.getGestureKey(), false);
    }


    public boolean isGestureEnabled(Activity activity) {
        // Returns the cached flag without rereading preferences.
        return gestureLoginEnabled;
    }

    public boolean isCredentialUpdated() {
        return credentialUpdated;
    }

    public void fetchUserMatter() {

        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("CLIENT_OS", "A");
        params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        String worderTip = ServiceUrlManager.getServiceAbsUrl("workEm/MsgNumQry.do");
        // The same random key is passed to the response handler and to post.
        String reqId = CryptoUtil.genRandomKey();
        APPRestClient.post(worderTip, params, new APPResponseHandler(UserMatterVo.class, reqId) {
            @Override
            public void onSuccess(Object responseObj) {
                // The handler parses the reply as UserMatterVo, so the cast matches the class
                // given above.
                saveUserMatter((UserMatterVo) responseObj);
            }

            public void saveUserMatter(UserMatterVo matter) {
                UserManager.getInstance().setUserMatter(matter);
            }

            @Override
            public void onFailure(String failMsgCode, String failMsg) {
                // On failure the previous user matter in UserManager is kept; only the message is
                // logged.
                Logs.d("user_matter", "错误消息 ：" + failMsg);
            }
        }, reqId);

    }

    public void fetchReconciliation() {
        // Sends no extra fields, unlike fetchUserMatter; a failure is ignored, and the previous
        // reconciliation stays in UserManager.
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        String worderTip = ServiceUrlManager.getServiceAbsUrl("recon/priseChkIsComp.do");
        String reqId = CryptoUtil.genRandomKey();
        APPRestClient.post(worderTip, params, new APPResponseHandler(ReconciliationVo.class, reqId) {
            @Override
            public void onSuccess(Object responseObj) {
                saveReconciliation((ReconciliationVo) responseObj);
            }

            public void saveReconciliation(ReconciliationVo reconciliation) {
                UserManager.getInstance().setReconciliation(reconciliation);
            }

            @Override
            public void onFailure(String failMsgCode, String failMsg) {
            }
        }, reqId);

    }

}
