package com.brinevik.safe.io;

import android.content.Context;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * assets 中文件的输入流
 */
public class AssetFileInputStream extends FilterInputStream {

    /**
     * @param context  上下文
     * @param fileName assets 下的相对路径
     * @throws IOException 文件不存在或无法打开时
     */
    public AssetFileInputStream(Context context, String fileName) throws IOException {
        super(context.getAssets().open(fileName));
    }
}
