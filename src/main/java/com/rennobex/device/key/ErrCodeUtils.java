package com.rennobex.device.key;

import com.zenlevex.keyinterface.FTUserErrCode;

/**
 * Maps the Feitian key's error codes onto the NXY codes every IUKeyInterface driver answers
 * (0 ok, 2 no device, 3 busy, 4 bad parameter, 5 wrong PIN, 6 cancel, 7 timeout, 8 no cert,
 * 11 PIN locked, 13 comm failure, 14 low battery, 15 BT off, 21 PIN length, 22 PIN too simple,
 * 23 same PIN, 24 SN mismatch). A key still on its default PIN answers 22: the PIN must be changed
 * first.
 */
public final class ErrCodeUtils {
    private ErrCodeUtils() {
    }

    public static int matchErrCode(FTUserErrCode code) {
        if (code == null) {
            return 13;
        }
        switch (code) {
            case FT_SUCCESS:
            case FT_BT_CONNECT_SUCCESS:
            case FT_NOT_DEFAULT_PIN:
                return 0;
            case FT_NO_DEVICE:
            case FT_BT_DISCONNECT:
            case FT_INVALID_DEVICE_TYPE:
                return 2;
            case FT_DEVICE_BUSY:
                return 3;
            case FT_INVALID_PARAMETER:
            case FT_SIGN_MESSAGE_ERROR:
            case FT_SIGN_ALG_ERROR:
                return 4;
            case FT_PASSWORD_WRONG:
            case FT_PASSWORD_INVALID:
                return 5;
            case FT_USER_CANCEL:
            case FT_BLE_CANCEL_CONNECT_DEVICE:
            case FT_OPERATION_INTERRUPT:
                return 6;
            case FT_OPERATION_TIMEOUT:
            case FT_COMM_TIMEOUT:
            case FT_BT_CONNECT_TIMEOUT:
                return 7;
            case FT_NO_CERT:
            case FT_CERT_INVALID:
            case FT_CERT_EXPIRED:
            case FT_CERT_NOT_FROM_FUTURE:
            case FT_CERT_NOTMATCH:
                return 8;
            case FT_PIN_LOCK:
                return 11;
            case FT_ENERGY_LOW:
                return 14;
            case FT_PHONE_BT_CLOSE:
            case FT_BLE_APP_NOT_BLE_AUTHORIZE:
            case FT_BLE_PLATFORM_NOT_SUPPORT_BLE:
            case FT_NO_LOCATION_PERMISSION:
            case FT_NO_RECORD_PERMISSION:
                return 15;
            case FT_PASSWORD_INVALID_LENGTH:
                return 21;
            case FT_PASSWORD_TOO_SIMPLE:
            case FT_DEFAULT_PIN:
                return 22;
            case FT_SAME_PASSWORD:
                return 23;
            case FT_SN_NOTMATCH:
                return 24;
            default:
                return 13;
        }
    }
}
