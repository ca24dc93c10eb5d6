/*
 * Checks and unpacks one downloaded offline web package, which sits in its own cache folder named
 * from the package number and version. A caller first runs verify(). Through exists(), verify()
 * resolves sign.json, info.json and web-app.zip in that folder, then checks the MD5 values listed
 * in sign.json and the id and version in info.json. A failed check deletes the folder and returns
 * an error code. loadPackage() then streams web-app.zip into a shared common or business folder
 * and stores each file's path and MD5 through LoadedPackageRecord, so a later version can remove
 * those files first.
 */
package com.brinevik.mobile.h5core.offline.loader;

import android.text.TextUtils;

import com.brinevik.mobile.h5core.offline.OfflineEngine;
import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.h5core.offline.entity.OfflineResourceVo;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;
import com.brinevik.mobile.h5core.offline.utils.PackageFileUtils;
import com.brinevik.mobile.h5core.offline.utils.StreamWrap;
import com.brinevik.mobile.security.codec.HexUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePackageLoader implements PackageLoader{

    protected final OfflineEngine engine;

    protected OfflinePackageVo packageVo;

    protected File packageDir;

    /**
     * This field and the two after it are set lazily by exists() and stay null until it runs, so
     * signVerify and infoVerify rely on verify having called exists() first.
     */
    protected File zipFile;

    protected File signFile;

    protected File infoFile;

    private LoadedPackageRecord packageRecord;

    /**
     * Set only when an IOException stops extraction; loadPackage clears it before each run and
     * reads it afterwards.
     */
    private boolean extractFailed;

    public BasePackageLoader(final OfflineEngine engine, final com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo packageVo) {
        this.engine = engine;
        this.packageVo = packageVo;

        // For pack number A12 and version 3 the folder name is A12_3, so each version gets its own
        // directory under PackageCache.
        final String packVersion = String.format("%s_%s", this.packageVo.getPackNo(), this.packageVo.getPackVersion());
        initStorage(this.engine.getConfig().cacheDir + File.separator + "/PackageCache"
                + File.separator + packVersion);
    }

    private void initStorage(final String packageDirPath) {
        this.packageDir = new File(packageDirPath);

        // Each loader gets its own record object, but all of them share the one static database
        // helper inside LoadedPackageRecord.
        this.packageRecord = new LoadedPackageRecord(this.engine);
    }

    // 删除本地之前不存在的缓存压缩包(比如遗留下来的)
    private void deleteCachedPackages(String packageNo) {
        // Matches every cached version of this package number: with A12 the filter accepts A12_3
        // and A12_4 but not A123_1.
        PackageNameFilter filter = new PackageNameFilter(packageNo);
        File packageCacheDir = new File(this.engine.getConfig().cacheDir + File.separator + "/PackageCache");
        if (packageCacheDir.exists() && packageCacheDir.isDirectory()) {
            File[] files = packageCacheDir.listFiles(filter);
            // listFiles returns null when the directory cannot be read, so nothing is deleted in
            // that case.
            if (files != null) {
                for (File file : files) {
                    PackageFileUtils.deleteDirectory(file);
                }
            }
        }
    }

    class PackageNameFilter implements FilenameFilter {

        private String prefix;

        public PackageNameFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File dir, String name) {
            // The trailing underscore keeps one package number from matching another that merely
            // starts with the same characters.
            if (name.startsWith(prefix + "_")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false when the version folder is missing; otherwise it fills in the three file
     * references once and returns true when sign.json and web-app.zip both exist.
     */
    public boolean exists() {

        if(!this.packageDir.exists()){
            return false;
        }

        if (this.signFile == null) {
            this.signFile = new File(this.packageDir.getAbsolutePath() + File.separator + "sign.json");
        }
        if (this.infoFile == null) {
            this.infoFile = new File(this.packageDir.getAbsolutePath() + File.separator + "info.json");
        }
        if (this.zipFile == null) {
            this.zipFile = new File(this.packageDir.getAbsolutePath() + File.separator + "web-app.zip");
        }
        return this.signFile.exists() && this.zipFile.exists();//info.json文件可以不存在
    }

    /**
     * Returns true only when info.json has a non-empty package_id equal to the pack number and a
     * non-empty version equal to the pack version. A missing field (optString gives an empty
     * string), a mismatch or unparsable JSON all give false.
     */
    public boolean infoVerify() {
        boolean flag = false;
        try {
            String infoJson = PackageFileUtils.getFileContent(this.infoFile);//读取校验文件内容
            final JSONObject infoObject = new JSONObject(infoJson);
            String packageId = infoObject.optString("package_id");
            String version = infoObject.optString("version");
            if (!TextUtils.isEmpty(packageId)) {
                if (!this.packageVo.getPackNo().equals(packageId)) {
                    return false;
                }
                if (!TextUtils.isEmpty(version)) {
                    if (!this.packageVo.getPackVersion().equals(version)) {
                        return false;
                    }
                    flag = true;
                }
            }
        } catch (JSONException e) {

        }
        return flag;
    }


    @Override
    public boolean loadPackage() {
        // Builds the zip path itself instead of reading zipFile, so it does not depend on exists()
        // having run.
        File file = new File(packageDir.getAbsolutePath() + File.separator + "web-app.zip");

        if (file.exists()) {
            InputStream assetsInputStream = StreamWrap.fileInputStream(file);
            if (assetsInputStream != null) {
                this.extractFailed = false;
                try {
                    // Pack type "0" extracts into LoadedPackage/common and any other type into
                    // LoadedPackage/business, so packages of one kind share a folder.
                    extractPackage(assetsInputStream, "0".equals(this.packageVo.getPackType()) ?
                            (engine.getConfig().cacheDir + "/LoadedPackage" + "/common") :
                            (engine.getConfig().cacheDir + "/LoadedPackage" + "/business"));
                } finally {
                    try {
                        assetsInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Only an IOException sets the flag, so an extraction that was skipped because the
                // record is already current still returns true.
                if (this.extractFailed) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Only sign_alg MD5 (any letter case) is accepted. res_sign must match the hash of web-app.zip
     * and info_sign the hash of info.json, both compared case-insensitively; anything else gives
     * false.
     */
    public boolean signVerify() {
        boolean flag = false;
        try {
            String signJson = PackageFileUtils.getFileContent(this.signFile);//读取校验文件内容
            final JSONObject signObject = new JSONObject(signJson);
            String resSign = signObject.optString("res_sign");
            String infoSign = signObject.optString("info_sign");
            String signAlg = signObject.optString("sign_alg");
            if ("MD5".equalsIgnoreCase(signAlg)) {
                String fileMd5 = PackageFileUtils.cacheFileMd5(this.zipFile);
                String infoMd5 = PackageFileUtils.cacheFileMd5(this.infoFile);
                if (resSign.equalsIgnoreCase(fileMd5) && infoSign.equalsIgnoreCase(infoMd5)) {
                    flag = true;
                }
            }
        } catch (JSONException e) {

        }
        return flag;
    }

    @Override
    public int verify() {
        if (!exists()) {
            OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s、版本: %s)-离线包校验-本地不存在", this.packageVo.getPackNo(), this.packageVo.getPackVersion()));
            deleteCachedPackages(this.packageVo.getPackNo());
            return 2001;
        }

        if (!signVerify()) {
            OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s、版本: %s)-离线包校验-签名校验失败", this.packageVo.getPackNo(), this.packageVo.getPackVersion()));
            PackageFileUtils.deleteDirectory(packageDir);
            return 2004;
        }

        if (!infoVerify()) {
            OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s、版本: %s)-离线包校验-信息版本校验失败", this.packageVo.getPackNo(), this.packageVo.getPackVersion()));
            PackageFileUtils.deleteDirectory(packageDir);
            return 2003;
        }

        return 1000;
    }


    private void extractPackage(final InputStream is, final String desDir) {
        // Locks on the class, so extractions from all loader instances run one at a time over the
        // shared database helper and output folders.
        synchronized (BasePackageLoader.class) {
            boolean result = true;
            // 0 means this number and version are already recorded, so nothing is extracted. -1
            // means an older version is recorded. -2 (no record) and -3 (lookup error) extract
            // without any cleanup.
            int isLoadedPackage = this.packageRecord.isLoadedPackage(this.packageVo);
            if (isLoadedPackage == 0) {
                result = false;
            } else {
                List<OfflineResourceVo> restPathList = new ArrayList<>();
                // Deletes the files recorded for the old version, then its database rows, before
                // any new file is written.
                if (isLoadedPackage == -1) {//存在该离线包但是版本已过期
                    List<OfflineResourceVo> list = this.packageRecord.getResources(this.packageVo);
                    for(int i=0; i< list.size(); i++){
                        File file = new File(list.get(i).getPath());
                        if(file.exists()) file.delete();
                    }
                    this.packageRecord.deleteLoadedPackage(this.packageVo);
                }
                ZipInputStream inZip = new ZipInputStream(is);
                try {
                    ZipEntry zipEntry = inZip.getNextEntry();
                    // One 10 KB buffer is reused for every entry.
                    byte[] buffer = new byte[10240];
                    while (zipEntry != null) {
                        // An entry whose canonical target falls outside desDir, such as a name
                        // starting with ../, is skipped and is neither written nor recorded.
                        if (!isInsideDir(desDir, zipEntry.getName())) {
                            zipEntry = inZip.getNextEntry();
                            continue;
                        }
                        if (!zipEntry.isDirectory()) {
                            String zipEntryName = zipEntry.getName();
                            String desZipFileName = desDir + File.separator + zipEntryName;
                            File desZipFile = new File(desZipFileName);
                            // An existing file is removed before rewriting; otherwise its parent
                            // folders are created, since file entries can come before or without
                            // their directory entries.
                            if (desZipFile.exists()) {
                                desZipFile.delete();
                            } else {//文件夹不存在就创建
                                if(!desZipFile.getParentFile().exists()){
                                    desZipFile.getParentFile().mkdirs();
                                }
                            }
                            try {
                                MessageDigest messagedigest = MessageDigest.getInstance("MD5");

                                OutputStream out = StreamWrap.fileOutputStream(desZipFile);
                                try {
                                    int len;
                                    // The zip stream returns data for the current entry only and
                                    // signals its end, so this loop copies and hashes exactly one
                                    // file.
                                    while ((len = inZip.read(buffer)) > 0) {
                                        out.write(buffer, 0, len);
                                        messagedigest.update(buffer, 0, len);
                                    }
                                    out.flush();
                                } finally {
                                    out.close();
                                }

                                // Records the written path with the MD5 of the bytes actually
                                // written, tagged with the pack number, for the later database
                                // update.
                                OfflineResourceVo res = new OfflineResourceVo();
                                res.setPath(desZipFileName);
                                byte[] digest = messagedigest.digest();
                                String fileMd5 = HexUtil.encode(digest);
                                res.setFileMd5(fileMd5);
                                res.setPackageId(this.packageVo.getPackNo());
                                restPathList.add(res);

                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String dirName = zipEntry.getName();
                            String desDirName = desDir + File.separator + dirName;
                            File desDirFile = new File(desDirName);
                            if (!desDirFile.exists()) {
                                desDirFile.mkdirs();
                            }
                        }
                        zipEntry = inZip.getNextEntry();
                    }
                    inZip.close();
                } catch (IOException e) {
                    // Any IOException, including one thrown by isInsideDir, stops the whole
                    // extraction and skips the record update; files already written stay on disk.
                    result = false;
                    this.extractFailed = true;
                    e.printStackTrace();
                } finally {
                    try {
                        inZip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The database is updated only when every entry was processed without an
                // IOException.
                if (result) {
                    this.packageRecord.updateLoadedPackage(this.packageVo, restPathList);
                }
            }
        }
    }

    /**
     * Both paths are resolved canonically, so .. segments and symbolic links are followed. With
     * baseDir /c/common, the entry a/b.js maps to /c/common/a/b.js and passes, while ../x.js maps
     * to /c/x.js and fails. The separator suffix stops /c/commonX from matching.
     */
    private static boolean isInsideDir(final String baseDir, final String entryName) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = new File(baseDir + File.separator + entryName).getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
}
