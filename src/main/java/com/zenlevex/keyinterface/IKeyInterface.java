package com.zenlevex.keyinterface;

import android.content.Context;

import java.util.List;

/**
 * Key 接口</p>
 * void getSN(Context context, FTCallback<String, Integer> callback);
 * context:    上下文</p>
 * callback:   接口回调，FTUserErrCode errCode, ResultInfo String, ExtraInfo Integer</>
 */
public interface IKeyInterface {

    /**
     * Only getLibVersion and makeCertLocal return a value directly. Every other operation reports
     * through its FTCallback, so its outcome is read in onResult, not from a return value.
     */
    String getLibVersion();

    /**
     * 说明：初始化</>
     */
    void initialize();

    /**
     * 说明：释放</>
     */
    void safeFinalize();

    /**
     * 说明：连接</>
     * @param context   上下文
     * @param callback  接口回调，FTUserErrCode errCode, String result, Void extra
     */
    void connectKey(Context context, FTCallback<String, Void> callback);

    /**
     * 说明：连接</>
     * @param context     上下文
     * @param bleAddress  连接地址
     * @param flag        连接方式
     * @param callback    接口回调，FTUserErrCode errCode, String result, Void extra</>
     *                    errCode:    错误码</>
     *                    result:     结果信息</p>
     *                    extra:      额外信息</>
     *                    onShowUI
     */
    void connectKey(Context context, String bleAddress, int flag, FTCallback<String, Void> callback);

    /**
     * 说明：断开连接</>
     */
    void disConnectKey();

    /**
     * 说明：翻转屏幕</>
     * @param context   上下文
     * @param callback  接口回调，FTUserErrCode errCode, String result, Void extra</>
     *                  errCode:        错误码</>
     *                  result:         成功：设备型号；失败：null</>
     *                  extra:          无</>
     */
    void reverseScreen(Context context, FTCallback<String, Void> callback);

    /**
     * 说明：获取序列号</>
     * @param context   上下文
     * @param callback  接口回调，FTUserErrCode errCode, String result, Integer extra</>
     *                  errCode:        错误码</>
     *                  result:         成功：序列号；失败：null</>
     *                  extra:          额外信息</>
     */
    void getSN(Context context, FTCallback<String, Integer> callback);

    /**
     * 说明：校验 PIN 码</>
     * @param context   上下文
     * @param pin       PIN 码</>
     * @param callback  接口回调，FTUserErrCode errCode, String result, Integer extra</>
     *                  errCode:        错误码</>
     *                  result:         成功：null；失败：错误信息</>
     *                  extra:          成功：null；失败：剩余次数</>
     */
    void verifyPin(Context context, String pin, FTCallback<String, Integer> callback);

    /**
     * 说明：修改 PIN 码</>
     * @param context   上下文
     * @param oldPin    旧 PIN 码</>
     * @param newPin    新 PIN 码</>
     * @param callback  接口回调，FTUserErrCode errCode, String result, Integer extra</>
     *                  errCode:        错误码</>
     *                  result:         成功：null；失败：错误信息</>
     *                  extra:          成功：null；失败：剩余次数</>
     */
    void changePin(Context context, String oldPin, String newPin, FTCallback<String, Integer> callback);

    /**
     * 说明：初始化 Key</>
     * @param context   上下文
     * @param pin       PIN 码</>
     * @param callback  接口回调，FTUserErrCode errCode, String result, Integer extra</>
     *                  errCode:        错误码</>
     *                  result:         成功：null；失败：错误信息</>
     *                  extra:          成功：null；失败：剩余次数</>
     */
    void initKey(Context context, String pin, FTCallback<String, Integer> callback);

    /**
     * 说明：查询是否为初始 PIN 码</>
     * @param context   上下文
     * @param callback  接口回调，FTUserErrCode errCode, String result, Void extra</>
     *                  errCode:        错误码</>
     *                  result:         结果信息</>
     *                  extra:          无</>
     */
    void isDefaultPIN(Context context, FTCallback<String, Void> callback);

    /**
     * 说明：枚举证书</>
     * @param context   上下文
     * @param callback  接口回调，FTUserErrCode errCode, String result, List<FTUserCertInfo> extra</>
     *                  errCode:        错误码</>
     *                  result:         结果信息</>
     *                  extra:          证书信息列表</>
     */
    void enumCert(Context context, FTCallback<String, List<FTUserCertInfo>> callback);

    /**
     * 说明：获取证书 Base64 数据</>
     * @param context   上下文
     * @param certInfo  证书信息
     * @param callback  接口回调，FTUserErrCode errCode, String result, Void extra</>
     *                  errCode:        错误码</>
     *                  result:         结果，错误：null</>
     *                  extra:          无</>
     */
    void getCert(Context context, FTUserCertInfo certInfo, FTCallback<String, Void> callback);

    /**
     * 说明：1.找到指定证书;</>
     * 2.使用指定证书的私钥对原文做签名</>
     * @param context        上下文
     * @param pin            PIN 码</>
     * @param certInfo       证书信息</>
     * @param userSignAlg    哈希算法</>
     * @param data           待签名的原文
     * @param isTotalHash    是否待整体哈希
     * @param callback       接口回调，FTUserErrCode errCode, String result, Integer extra</>
     *                       errCode:        错误码</>
     *                       result:         成功：原文 sign 数据；失败：null</>
     *                       extra:          成功：null；失败：剩余次数</>
     */
    void sign(Context context, String pin, FTUserCertInfo certInfo, FTUserSignAlg userSignAlg,
              String data, boolean isTotalHash, FTCallback<String, Integer> callback);

    /**
     * 说明：P10 签名</>
     * @param context        上下文
     * @param data           签名数据</>
     * @param userSignAlg    签名算法</>
     * @param callback       接口回调，FTUserErrCode errCode, String result, Void extra</>
     *                       errCode:        错误码</>
     *                       result:         成功：Signature 数据；失败：null</>
     *                       extra:          无</>
     */
    void P10Sign(Context context, byte[] data, FTUserSignAlg userSignAlg, FTCallback<String, Void> callback);

    /**
     * 说明：生成密钥对</>
     * @param context           上下文
     * @param userCertType      证书类型</>
     * @param callback          接口回调，FTUserErrCode errCode, String result, List<KeyPair> extra</>
     *                          errCode:        错误码</>
     *                          result:         结果信息</>
     *                          extra:          密钥对列表</>
     */

    void generateKeyPairs(Context context, FTUserCertType userCertType, FTCallback<String, List<KeyPair>> callback);
    /**
     * 说明：生成密钥对并进行 PKCS10 签名</>
     * @param context        上下文
     * @param pin            Pin Code
     * @param derSubject     证书主题</>
     * @param callback       接口回调，FTUserErrCode errCode, String result, List<KeyPair> extra</>
     *                       errCode:        错误码</>
     *                       result:         结果信息</>
     *                       extra:          密钥对列表</>
     */
    void genKeyPairsAndPKCS10Sign(Context context,String pin, String derSubject, FTCallback<String, List<KeyPair>> callback);

    /**
     * 说明：生成本地证书数据</>
     * @param sessionKey 会话密钥</>
     * @return 证书数据
     */
    String makeCertLocal(String sessionKey);

    /**
     * 说明：导入证书</>
     * @param context   上下文
     * @param certData  证书数据</>
     * @param callback  接口回调，FTUserErrCode errCode, String result, Void extra</>
     *                  errCode:        错误码</>
     *                  result:         成功：null；失败：错误信息</>
     *                  extra:          无</>
     */
    void importCerts(Context context, String certData, FTCallback<String, Void> callback);
    /**
     * 说明：导入加密证书</>
     * @param context       上下文
     * @param certData      加密证书数据</>
     * @param sessionKey    会话密钥
     * @param userPIN       用户 PIN 码</>
     * @param callback      接口回调，FTUserErrCode errCode, String result, Void extra</>
     *                      errCode:        错误码</>
     *                      result:         成功：null；失败：错误信息</>
     *                      extra:          无</>
     */
     void importEncCert(Context context, String certData, String sessionKey, String userPIN, FTCallback<String, Void> callback);
}
