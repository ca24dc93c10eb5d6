package com.android.ftsafe.audioKey;

import android.content.Context;

import com.zenlevex.keyinterface.IKeyInterface;

import java.io.File;

/**
 * Stand-in for the Feitian key loader (not served). The real one loads the vendor's key library
 * (the asset ftKey_Api.jar, a dex) and returns its IKeyInterface. That library is not part of this
 * build, so the stand-in refuses: it throws when the library file is absent, and also when it is
 * present, since no dex can be loaded here.
 */
public final class FtBankLoader {
    private FtBankLoader() {
    }

    public static IKeyInterface getInstance(Context context, String dexPath) {
        if (dexPath == null || !new File(dexPath).isFile()) {
            throw new IllegalStateException("Feitian key library not found: " + dexPath);
        }
        throw new IllegalStateException("Feitian key library cannot be loaded in this build: " + dexPath);
    }
}
