/*
 * Opens offline H5 resources from disk by path. loadResource checks that the path exists and only
 * then opens it through StreamWrap.fileInputStream; it returns null when the path does not exist.
 */
package com.brinevik.mobile.h5core.offline;

import com.brinevik.mobile.h5core.offline.utils.StreamWrap;

import java.io.File;
import java.io.InputStream;

class H5ResourceDiskLoader {

    /**
     * 当前的版本资源磁盘资源加载器
     */
    public InputStream loadResource(String path) {
        InputStream inputstream = null;
        if (resouceCacheFileExist(path) == true) {

            inputstream = StreamWrap.fileInputStream(new File(path));


        }
        return inputstream;

    }

    /**
     * 判断资源缓存文件是否存在
     */
    public boolean resouceCacheFileExist(String filePath) {
        boolean result = false;

        File f = new File(filePath);
        if (f.exists()) {

            result = true;

        }
        return result;
    }


}
