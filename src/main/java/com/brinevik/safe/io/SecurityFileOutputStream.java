package com.brinevik.safe.io;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 存储文件的输出流（覆盖写入），与 {@link SecurityFileInputStream} 配对使用
 */
public class SecurityFileOutputStream extends FileOutputStream {

    /**
     * @param path 文件路径
     * @throws FileNotFoundException 无法创建或写入时
     */
    public SecurityFileOutputStream(String path) throws FileNotFoundException {
        super(path);
    }
}
