/*
 * Unzips packages bundled in the app's assets into the PackageCache folder under the configured
 * cache directory, the same folder that downloaded packages are unzipped into.
 */
package com.brinevik.mobile.h5core.offline;

import android.content.Context;

import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;
import com.brinevik.mobile.h5core.offline.utils.PackageUnzip;
import com.brinevik.mobile.h5core.offline.utils.StreamWrap;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * 离线包预置处理器
 * 负责将打入apk包中的离线包预置到本地指定的缓存目录
 * 离线包预置在assets目录
 */
class PackagePreset {

    private String packageCacheDir;

    public PackagePreset(String packgeCache) {
        // The joined string holds a doubled separator (cacheDir//PackageCache), which File treats
        // as a single one.
        this.packageCacheDir = packgeCache + File.separator + "/PackageCache";
        File cacheFile = new File(this.packageCacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
    }

    /**
     * 将assets中指定的离线包都解压到离线包目录中
     */
    public void load(Context context, List<String> packages) {
        // Each asset is handled on its own: one that fails to open is skipped, and an unzip
        // failure is only logged, so later packages still run.
        for (int i = 0; i < packages.size(); i++) {
            String docpath = packages.get(i);
            InputStream in = StreamWrap.assetsInputStream(context, docpath);
            if (in == null) {
                OfflineLog.d("OfflineLog", String.format("[preset] 离线包文件(%s)，打开失败", docpath));
                continue;
            }

            String desc;
            if (PackageUnzip.unzip(in, packageCacheDir)) {
                desc = "[preset] 离线包文件(%s)，预置成功";
            } else {
                desc = "[preset] 离线包文件(%s)，预置解压失败";
            }
            OfflineLog.d("OfflineLog", String.format(desc, docpath));

            // Closed whether or not unzip succeeded.
            SafeCloseUtils.close(in);
        }
    }
}
