/*
 * Identity processor: both directions return the input unchanged, null included, so bodies travel
 * as plain text.
 */
package com.brinevik.mobile.network.process;

/**
 * 不加密：报文原样收发
 */
public class NoActionProcessor implements IDataProcessor {
    @Override
    public String encrypt(String data) {
        return data;
    }

    @Override
    public String decrypt(String data) {
        return data;
    }
}
