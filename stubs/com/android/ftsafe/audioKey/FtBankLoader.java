package com.android.ftsafe.audioKey;

import android.content.Context;

import com.zenlevex.keyinterface.IKeyInterface;

/**
 * Stand-in for the Feitian key loader (not served). The real one loads the vendor's key library
 * from the dex at dexPath (the asset ftKey_Api.jar, absent here); this one hands out the
 * library's stand-in, {@link FtKeyLibrary}, so the path is not used.
 */
public final class FtBankLoader {
    private FtBankLoader() {
    }

    public static IKeyInterface getInstance(Context context, String dexPath) {
        return new FtKeyLibrary();
    }
}
