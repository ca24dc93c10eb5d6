/*
 * Pairs an integer public-key handle with the key's string value. Both are set once in the
 * constructor and are only read afterwards.
 */
package com.zenlevex.keyinterface;

public class KeyPair {
    private int mPubKeyHandler;
    private String mPubKeyValue;

    public KeyPair(int mPubKeyHandler, String mPubKeyValue) {
        this.mPubKeyHandler = mPubKeyHandler;
        this.mPubKeyValue = mPubKeyValue;
    }

    public int getPubKeyHandler() {
        return mPubKeyHandler;
    }

    public String getPubKeyValue() {
        return mPubKeyValue;
    }
}
