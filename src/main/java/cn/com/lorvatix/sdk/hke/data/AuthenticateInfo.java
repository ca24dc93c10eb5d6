/*
 * Immutable result of authentication. HKEApi copies its certificate serial for later signing, and
 * needDownloadCert reaches the caller unchanged.
 */
package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.util.Keep;

/**
 * 身份认证结果: 服务端登记的证书序列号, 以及本机是否需要(重新)下载证书
 */
@Keep
public class AuthenticateInfo {
    private final String certSn;
    private final boolean needDownloadCert;

    @Keep
    public AuthenticateInfo(String certSn, boolean needDownloadCert) {
        this.certSn = certSn;
        this.needDownloadCert = needDownloadCert;
    }

    public String getCertSn() {
        return certSn;
    }

    public boolean isNeedDownloadCert() {
        return needDownloadCert;
    }
}
