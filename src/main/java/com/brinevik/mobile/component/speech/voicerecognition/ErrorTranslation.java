/*
 * Maps a speech recognition error code to a short Chinese message for display. Codes 1 to 9 each
 * have their own text, and any other code, including 0 or a negative value, gives the
 * unknown-error text.
 */
package com.brinevik.mobile.component.speech.voicerecognition;

/**
 * 识别错误码的文字说明
 */
public class ErrorTranslation {

    public static String recogError(int errorCode) {
        switch (errorCode) {
            case 1:
                return "连接超时";
            case 2:
                return "网络问题";
            case 3:
                return "音频问题";
            case 4:
                return "服务端错误";
            case 5:
                return "其它客户端错误";
            case 6:
                return "没有语音输入";
            case 7:
                return "没有匹配的识别结果";
            case 8:
                return "引擎忙";
            case 9:
                return "缺少权限";
            default:
                return "未知错误";
        }
    }
}
