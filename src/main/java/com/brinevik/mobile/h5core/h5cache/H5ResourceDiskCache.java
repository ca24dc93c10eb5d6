/*
 * Stores resource bodies on disk under their content MD5. saveResource streams a body into a temp
 * file, checks its MD5 and renames it into place. The other methods report whether the final or
 * temp file exists, or open the final file for reading.
 */
package com.brinevik.mobile.h5core.h5cache;

import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.h5core.h5cache.bean.H5CacheResourceVo;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheFileTool;
import com.brinevik.mobile.h5core.h5cache.utils.H5CacheLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cached resources on disk, one file per content MD5 under cacheDir/res; a download is written to
 * a ".tmp" file first and kept only when its MD5 matches the one the block config gives.
 */
class H5ResourceDiskCache {

    private final File dir;

    H5ResourceDiskCache(String cacheDir) {
        // Files live in a res subfolder of the cache directory, which is created here when absent.
        this.dir = new File(cacheDir, "res");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private File cacheFile(H5CacheResourceVo vo) {
        // The MD5 is lowercased so the file name doesn't depend on the case the config used. Two
        // resources with the same content share one file.
        return new File(dir, vo.getFileMd5().toLowerCase());
    }

    private File tempFile(H5CacheResourceVo vo) {
        return new File(dir, vo.getFileMd5().toLowerCase() + ".tmp");
    }

    public boolean resouceCacheFileExist(H5CacheResourceVo vo) {
        return cacheFile(vo).isFile();
    }

    public boolean resourceTempFileExist(H5CacheResourceVo vo) {
        return tempFile(vo).isFile();
    }

    public boolean saveResource(H5CacheResourceVo vo, InputStream in) {
        File temp = tempFile(vo);
        OutputStream out = H5CacheFileTool.cacheFileOutputStream(temp);
        // When no output stream can be opened, the input is still closed, since this method takes
        // charge of it once called.
        if (out == null) {
            SafeCloseUtils.close(in);
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            H5CacheLog.e("H5CacheLog", "[disk] 写入缓存失败 [%s] %s", vo.getUrl(), e.getMessage());
        } finally {
            SafeCloseUtils.close(out);
            SafeCloseUtils.close(in);
        }
        String md5 = H5CacheFileTool.cacheFileMd5(temp);
        // The comparison ignores case, so an upper-case MD5 in the config still matches. A null
        // MD5 also counts as a mismatch and deletes the temp file.
        if (md5 == null || !md5.equalsIgnoreCase(vo.getFileMd5())) {
            H5CacheLog.e("H5CacheLog", "[disk] 缓存文件MD5不符 [%s][%s != %s]", vo.getUrl(), md5, vo.getFileMd5());
            temp.delete();
            return false;
        }
        // Only a file that passed the check is renamed to its final name, and the rename's result
        // is returned.
        return temp.renameTo(cacheFile(vo));
    }

    public InputStream loadResourceFromCache(H5CacheResourceVo vo) {
        File file = cacheFile(vo);
        return file.isFile() ? H5CacheFileTool.cacheFileInputStream(file) : null;
    }
}
