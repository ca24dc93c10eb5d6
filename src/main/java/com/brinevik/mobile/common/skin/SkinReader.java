/*
 * Loads skin images from the unpacked folder of the current skin topic and caches the topic id and
 * skin type from shared preferences. A single instance is created lazily and reads its settings
 * once, at construction; loadSkinSettings reloads them.
 */
package com.brinevik.mobile.common.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.brinevik.mobile.common.skin.framework.YTAppFramework;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import java.io.File;

public class SkinReader {
    private String skinTopicId = "";
    private String defaultSkinPath = "/skin/default/";
    private String uploadResourcePath = "/upload_resource/";

    private String skinType = "";

    private SkinReader() {
        loadSkinSettings();
    }

    private static SkinReader instance;

    public static SkinReader getInstance() {
        if (instance == null) {
            instance = new SkinReader();
        }
        return instance;
    }

    public BitmapDrawable loadSkinDrawable(Context context, String resName) {
        // Reads the topic id from preferences on every call rather than from the cached field, so
        // the path follows SKIN_TOPIC_ID as it changes. For example, T7 and tab.png give
        // files/skin/custom/T7/zip/tab.png.
        String file = SkinContants.getCustomSkinDir(context,
                SharedPreferenceUtil
                        .getInfoFromShared("SKIN_TOPIC_ID"))
                + "/zip" + "/" + resName;
        return decodeSkinBitmap(file);
    }

    /**
     * 获取皮肤资源图片
     */
    public BitmapDrawable decodeSkinBitmap(String path) {
        try {
            // Returns null when the file is missing or cannot be decoded, or when any exception
            // occurs.
            if (new File(path).exists()) {
                Bitmap resource = BitmapFactory.decodeFile(path);
                if (resource != null) {
                    return new BitmapDrawable(YTAppFramework.getInstance()
                            .getApplication().getResources(), resource);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public String getSkinType() {
        return skinType;
    }

    /**
     * 加载皮肤设置信息
     */
    public void loadSkinSettings() {
        skinTopicId = SharedPreferenceUtil.getInfoFromShared(
                "SKIN_TOPIC_ID", "skin_default");
        // D is the default type; SkinManager writes S for a push skin.
        skinType = SharedPreferenceUtil.getInfoFromShared("skinType", "D");
    }

}
