package com.brinevik.mobile.common.skin;

import android.content.Context;

public class SkinUtils {

    /**
     * Folder holding the skins: download/ for the zips and custom/ for the unzipped topics.
     */
    public static String getSkinRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/skin/";
    }
}
