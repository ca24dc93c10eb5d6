/*
 * Defines the callback that reports each key operation. Every operation ends in onResult with an
 * error code and two payloads, whose types the caller picks through the type parameters. onShowUI
 * can be sent while an operation is under way to signal a UI step, with a prompt text. The nested
 * enum gives each UI step a numeric code.
 */
package com.zenlevex.keyinterface;

/**
 * 回调接口</p>
 * void onResult(FTUserErrCode errCode, ResultInfo resultInfo, ExtraInfo extraInfo);
 * errCode:            错误码</p>
 * resultInfo:         结果信息</p>
 * extraInfo:          额外信息</>
 * void onShowUI(UICallbackType uiType, String title);
 * uiType:             UI 回调类型</>
 * title:              提示语</>
 */
public interface FTCallback<ResultInfo, ExtraInfo> {

    enum UICallbackType {
        /** 关闭窗口 */
        FTF_CLOSE_WINDOW(0x00),
        FTF_USER_VERIFY_PIN(0x01),
        FTF_USER_CHANGE_PIN(0x02),
        FTF_CHECK_SIGN(0x05),
        FTF_DO_SIGN(0x06),
        FTF_ONEKEY_INIT(0x07),

        /** 关闭加载 */
        FT_CLOSE_LOADING(0x64),
        FT_GET_SN(0x65),
        FT_ENUM_CERT(0x66),
        FT_READ_CERT(0x67),
        FT_SIGNNING(0x68),
        FT_REVERSE(0x69),
        FT_MODIFYING_PWD(0x6A),
        FT_CONNECTING_BTKEY(0x6B),
        FT_GET_PIN_RETRY_TIMES(0x6C),
        FT_IS_DEFAULT_PIN(0x6D),
        FT_INIT_KEY(0x6E),
        FT_GENERATE_KEYPAIR(0x6F),
        FT_VERIFY_PIN(0x70),
        FT_GENERATE_P10_REQUEST(0x71),
        FT_IMPORT_CERT(0x72);

        /**
         * Holds the code given in each constant's declaration, for example 0x6A (106) for
         * FT_MODIFYING_PWD.
         */
        private int value;

        UICallbackType(final int value) {
            this.value = value;
        }

        /** 只映射 FTF_* 类型，其他值返回 null */
        public static UICallbackType valueOf(final int value){
            UICallbackType uiCallbackType;
            switch (value) {
            case 0:
                uiCallbackType = FTF_CLOSE_WINDOW;
                break;

            case 1:
                uiCallbackType = FTF_USER_VERIFY_PIN;
                break;

            case 2:
                uiCallbackType = FTF_USER_CHANGE_PIN;
                break;

            case 5:
                uiCallbackType = FTF_CHECK_SIGN;
                break;

            case 6:
                uiCallbackType = FTF_DO_SIGN;
                break;

            case 7:
                uiCallbackType = FTF_ONEKEY_INIT;
                break;

            default:
                uiCallbackType = null;
                break;
            }

            return uiCallbackType;
        }
    }

    /**
     * The payload types vary by operation, for example FTCallback<String, Integer> where the extra
     * value is a remaining retry count.
     */
    void onResult(FTUserErrCode errCode, ResultInfo resultInfo, ExtraInfo extraInfo);
    void onShowUI(UICallbackType uiType, String title);
}
