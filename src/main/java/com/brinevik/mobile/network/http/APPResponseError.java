/*
 * Maps a status code to the text shown to the user: five client codes get fixed texts, and any
 * other code is grouped by range.
 */
package com.brinevik.mobile.network.http;

/**
 * 客户端自定义错误码的提示信息
 */
public class APPResponseError {
    public static String getCustomErrorMsg(int code) {
        switch (code) {
            case -801:
                return "数据解析失败";
            case -805:
                return "数据解密失败";
            case -806:
                return "服务器返回数据为空";
            case -900:
                return "网络连接失败，请检查网络";
            case -901:
                return "证书校验失败";
            default:
                // Ranges are tested from high to low, so 503 gives the server text, 404 the
                // request text, and 302 or -1 the unknown text.
                if (code >= 500) {
                    return "服务器异常(" + code + ")";
                } else if (code >= 400) {
                    return "请求失败(" + code + ")";
                }
                return "未知错误(" + code + ")";
        }
    }
}
