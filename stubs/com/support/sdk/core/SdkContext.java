package com.support.sdk.core;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

/**
 * Stand-in for the key vendor's SDK context (not served): prepare() makes the SM algorithms the
 * key commands use available (BouncyCastle as a JCA provider).
 */
public final class SdkContext {
    private SdkContext() {
    }

    public static void prepare() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
