package com.android.ftsafe.audioKey;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Feitian key loader's file helper (not served): copies an asset into the app's
 * private "dex" folder and gives its path.
 */
public final class FileTool {
    private FileTool() {
    }

    public static String a(Context context, String assetName) throws IOException {
        File out = new File(context.getDir("dex", Context.MODE_PRIVATE), assetName);
        try (InputStream in = context.getAssets().open(assetName); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
        return out.getAbsolutePath();
    }
}
