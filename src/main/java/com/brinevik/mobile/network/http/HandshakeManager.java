/*
 * Keeps process-wide handshake state in static fields: token, random key, expiry in seconds and
 * the time the token was obtained. handShake sends an encrypted random key and a channel id to
 * common/handshake.do and, on success, stores the token, key, expiry and server time offset.
 * isShouldHandshake uses these fields to decide whether a new handshake is due.
 * clearHandshakeInfo, also called by the gateway handler on an empty-secret status, forces one.
 * The instance holds only the encryptor, which defaults to SM2 public-key encryption.
 */
package com.brinevik.mobile.network.http;

import android.app.Application;

import com.brinevik.http.AsyncHttpClient;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.SysDateManager;
import com.brinevik.mobile.network.entity.HandshakeVo;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

/**
 * 握手工具类
 */
public class HandshakeManager {
    private static String token;//交易令牌
    private static String handshakeRandomKey;
    /**
     * Seconds as sent by the server; it is multiplied by 1000 wherever it is compared with
     * milliseconds.
     */
    private static long tokenExpiry;//交易令牌有效期
    private static long tokenTime;//交易令牌获得时间
    /**
     * volatile, so threads polling isHandshaking see the flag as soon as handShake sets or clears
     * it.
     */
    private static volatile boolean handshaking;//是否握手中
    private static boolean dealKeyExpired = true;//是否处理密钥过期

    private static HandshakeManager instance = null;

    private HandshakeManager() {
    }

    /**
     * 清除握手信息
     */
    public static void clearHandshakeInfo() {
        // tokenTime is left alone, because a blank token by itself already makes isShouldHandshake
        // return true.
        token = null;
        handshakeRandomKey = null;
        tokenExpiry = 0;
    }

    /**
     * 获取握手随机密钥
     */
    public static String getHandshakeRandomKey() {
        return handshakeRandomKey;
    }

    /**
     * 获取HandshakeManager实例
     */
    public static HandshakeManager getInstance() {
        if (instance == null) {
            synchronized (HandshakeManager.class) {
                if (instance == null) {
                    instance = new HandshakeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取交易令牌
     */
    public static String getmToken() {
        return token;
    }

    /**
     * 判断握手是否进行中
     */
    public static boolean isHandshaking() {
        return handshaking;
    }

    /**
     * 是否需要握手
     */
    public static boolean isShouldHandshake() {
        if (StringUtil.isBlank(handshakeRandomKey))
            return true;
        if (StringUtil.isBlank(token))
            return true;
        // Example: with an expiry of 300 s, a new handshake is due once 270000 ms have passed
        // since tokenTime, and an expiry under 30 s is always due; with dealKeyExpired false, only
        // a missing key or token triggers one.
        return dealKeyExpired && (tokenExpiry * 1000 < 30000 || System.currentTimeMillis() - tokenTime >= tokenExpiry * 1000 - 30000);
    }

    /**
     * 设置是否处理密钥过期
     */
    public static void setDealKeyExpired(boolean dealKeyExpired) {
        HandshakeManager.dealKeyExpired = dealKeyExpired;
    }

    /**
     * Replaced through setHandshareEncryptor; if it is still null when handShake runs, the SM2
     * default is installed and kept for later calls.
     */
    private IHandshareEncryptor encryptor = null;

    public interface IHandshareEncryptor {
        String encrypt(String randomKey);
    }

    public void setHandshareEncryptor(IHandshareEncryptor encryptor) {
        this.encryptor = encryptor;
    }


    public interface IHandshakeListener {
        void onFinish(boolean success, String rspCode, String rspMsg);
    }

    private AsyncHttpClient httpClient = null;

    /**
     * SM2握手
     */
    public void handShake(final Application application, String channelId, final IHandshakeListener listener) {
        // Set before the request is sent, and cleared in both the success and the failure
        // callback.
        handshaking = true;
        if (encryptor == null) {
            encryptor = new IHandshareEncryptor() {
                @Override
                public String encrypt(String randomKey) {
                    //默认使用sm2公钥加密
                    return CryptoUtil.sm2Encrypt(application, randomKey);
                }
            };
        }

        YTRequestParams params = new YTBaseRequestParams(1);
        // Only the encrypted form is sent; the plain key stays in this closure and is stored only
        // after a successful response.
        final String randomKey = CryptoUtil.genPeriodRandomKey(60 * 1000);
        params.put("secret", encryptor.encrypt(randomKey));
        params.put("chnlId", channelId);
        APPRestClient.get(ServiceUrlManager.getServiceAbsUrl("common/handshake.do"), params, new APPResponseHandler<HandshakeVo>(HandshakeVo.class) {
            @Override
            public void onSuccess(HandshakeVo handshakeVo) {
                handshaking = false;
                String replaceAllStr = handshakeVo.getTIMESTAMP();
                long serviceTime = -1;
                try {
                    serviceTime = Long.parseLong(replaceAllStr);// 将其格式化成long型时间
                } catch (NumberFormatException e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
                // The offset is server time minus local time in milliseconds, kept as a decimal
                // string, so a server 1000 ms ahead gives "1000"; an unparsable timestamp leaves
                // serviceTime at -1 and the offset unchanged.
                if (serviceTime > 0) {
                    StringBuffer offset = new StringBuffer();
                    offset.append(serviceTime - System.currentTimeMillis());
                    if (offset.length() > 0) {
                        SysDateManager.H_TIME_OFFSET = offset.toString();
                    }
                }
                // Reset first, so a missing or unparsable expiry leaves 0, which isShouldHandshake
                // treats as already expired.
                tokenExpiry = 0;
                try {
                    tokenExpiry = Long.parseLong(handshakeVo.getExpiry());
                } catch (Exception e) {
                    Logs.e("Exception", e.getMessage(), e);
                }
                token = handshakeVo.getToken();
                handshakeRandomKey = randomKey;
                // Local receipt time, used as the start of the expiry window in isShouldHandshake.
                tokenTime = System.currentTimeMillis();
                Logs.d("HandshakeManager", "有效期：" + tokenExpiry);
                if (listener != null) {
                    listener.onFinish(true, "1", "success");
                }
            }

            @Override
            public void onFailure(String rspCode, String rspMsg) {
                // On failure the existing token and key are kept as they were.
                handshaking = false;
                if (listener != null) {
                    listener.onFinish(false, rspCode, rspMsg);
                }
            }
        });

    }
}
