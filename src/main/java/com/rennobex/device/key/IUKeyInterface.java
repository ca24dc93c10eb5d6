/*
 * Describes the calls of one Bluetooth key driver. Every call except disConnect returns nothing
 * and answers through an OnSafeCallback with a code and a value, and most also take a Context and
 * the key's sn. connect takes its timeout in seconds, and sign takes the plain text, key, pin, key
 * index and digest algorithm together.
 */
package com.rennobex.device.key;

import android.content.Context;

/**
 * One Bluetooth key driver. Every result comes back through {@link OnSafeCallback} as an NXY code
 * (0 is success) and a value.
 */
public interface IUKeyInterface {

    interface OnSafeCallback<T> {
        void onResult(int code, T value);
    }

    void connect(Context context, String sn, int timeoutSeconds, OnSafeCallback<Integer> callback);

    void disConnect();

    void getCert(Context context, String sn, int keyType, OnSafeCallback<String> callback);

    void getCertCN(Context context, String sn, int keyType, OnSafeCallback<String> callback);

    void getCertTime(Context context, String sn, int keyType, OnSafeCallback<String> callback);

    void getPinRetryTImes(Context context, String sn, OnSafeCallback<Integer> callback);

    void getSn(Context context, OnSafeCallback<String> callback);

    void modifyPIN(Context context, String sn, String key, String oldPin, String newPin, OnSafeCallback<String> callback);

    void sign(Context context, String sn, String plainText, String key, String pin, int keyIndex,
              int digestAlgorithm, OnSafeCallback<String> callback);
}
