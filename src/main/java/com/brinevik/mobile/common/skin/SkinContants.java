/*
 * Builds the storage paths for skins under the application's files directory: one folder for
 * downloaded zips and one unpacked folder per skin topic.
 */
package com.brinevik.mobile.common.skin;

import android.content.Context;

public class SkinContants {
	public static String pushSkinZipName = "pushskin.zip";

	private static String skinFileName;

	private static String skinRootDir;

	private static String skinCacheDir;
	
    private static String skinResourceDir;
    
    private static String skinBackupDir;

	private static String defaultSkinPath = "/skin/default/";

	public static String getDownloadSkinDir(Context context) {
		return getFilesDirPath(context) + "/skin/download/";
	}
	
    /**
     * The topic id is appended with no trailing separator. An empty id gives the custom root
     * ending in a slash, which SkinManager uses as its containment base.
     */
    public static String getCustomSkinDir(Context context, String skinTopicId) {
        return getFilesDirPath(context) + "/skin/custom/" + skinTopicId;
    }
	
    private static String getFilesDirPath(Context c) {
        return c.getFilesDir().getAbsolutePath();
    }
}
