package com.brinevik.safe.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 存储文件的输入流，与 {@link SecurityFileOutputStream} 配对使用
 */
public class SecurityFileInputStream extends FileInputStream {

    /**
     * @param path 文件路径
     * @throws FileNotFoundException 文件不存在或无法读取时
     */
    public SecurityFileInputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
