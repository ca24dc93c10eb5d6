/*
 * Downloads one package, checks its MD5 and unzips it into the cache, either on the caller's
 * thread via execute or through the engine's dispatcher via executeAsyn. Both paths first verify
 * the locally cached copy and download only when that fails, then hand back a fresh loader:
 * execute returns it (null on failure), while the async runnable passes it to the callback's
 * onProcess. Each instance may be executed once.
 */
package com.brinevik.mobile.h5core.offline;

import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.h5core.offline.downloader.BaseFileDownloader;
import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.h5core.offline.loader.BasePackageLoader;
import com.brinevik.mobile.h5core.offline.loader.PackageLoader;
import com.brinevik.mobile.h5core.offline.utils.PackageUnzip;
import com.brinevik.mobile.security.codec.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Simple implementation wrap logic to create data package from Asyn or Sync.
 */
public class RealPackageDownloadTask implements PackageDownloadTask {
    final OfflineEngine engine;
    protected OfflinePackageVo packageVo;
    /**
     * Read and set under the instance lock, so only one of concurrent execute or executeAsyn calls
     * gets past the once-only check.
     */
    private boolean executed;
    private boolean canceled = false;

    public RealPackageDownloadTask(OfflineEngine mOfflineEngine, OfflinePackageVo packageVo) {
        this.engine = mOfflineEngine;
        this.packageVo = packageVo;
    }

    /**
     * Returns the first loader if the local copy verifies. Otherwise it downloads and returns a
     * new loader built after unzipping, without verifying it; both callers shown verify it
     * themselves.
     */
    private PackageLoader verifyOrDownload() {
        //创建离线包处理对象
        PackageLoader loader = new BasePackageLoader(engine, packageVo);
        //校验本地缓存的离线包
        if (loader.verify() != OfflineResultCode.RESULT_OK) {
            //本地无可用的离线包,远程加载离线包
            if (!downloadPackage()) {
                // null means the download, MD5 check or unzip failed.
                return null;
            }
            //Change Loader Implementation
            loader = new BasePackageLoader(engine, packageVo);
        }

        return loader;
    }

    private boolean downloadPackage() {
        //创建离线包下载对象
        BaseFileDownloader downloader = new BaseFileDownloader();
        //从远程服务器上加载离线包
        InputStream in = downloader.loadFromServer(packageVo.getResUrl());
        // A null stream from the downloader counts as a failed download.
        if (in == null) {
            return false;
        }

        if (canceled) {
            //TODO 关于Task cancel的操作需要被处理一下
            return false;
        }

        boolean result = savePackage(in);

        return result;
    }

    public RealPackageDownloadTask get() {
        return this;
    }

    @Override
    public OfflinePackageVo packageInfo() {
        return packageVo;
    }

    @Override
    public PackageLoader execute() {
        synchronized (this) {
            // A second call throws IllegalStateException, as the interface documents.
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }

        // The download runs on the calling thread while the dispatcher holds this task as a
        // running sync call.
        engine.getDispatcher().enqueueSync(get());

        //create Loader
        PackageLoader loader = verifyOrDownload();

        engine.getDispatcher().syncCallFinished(get());

        return loader;
    }

    @Override
    public void executeAsyn(PackageDownloadCallbck callbck) {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }

        //create Task
        AsynPackageDownloadTask task = new AsynPackageDownloadTask(packageVo.getPackNo(), callbck);
        // If the dispatcher reports a matching queued call, the callback's onFailure runs on the
        // caller's thread with PACKAGE_DOWNLOAD_ERR_TASK_EXSIT and nothing is enqueued; otherwise
        // the task goes to the dispatcher.
        if (engine.getDispatcher().queuedCallsExsit(task)) {
            callbck.onFailure(get(), OfflineResultCode.PACKAGE_DOWNLOAD_ERR_TASK_EXSIT);
        } else {
            engine.getDispatcher().enqueue(task);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    /**
     * 将网络资源离线包保存到本地指定的缓存目录
     *
     * @param readstream 网络离线包输入流
     * @return 是否成功
     */
    public synchronized boolean savePackage(InputStream readstream) {
        OutputStream writestream = null;
        InputStream zipstream = null;
        //离线包保存名称:编号_版本.zip
        String desc = String.format("%s_%s", packageVo.getPackNo(), packageVo.getPackVersion());
        String docpath = String.format("%s/%s/%s.zip", engine.getConfig().cacheDir, "/PackageZip", desc);

        boolean result = false;
        File file = new File(docpath);
        try {
            // If a zip of that name already exists, nothing is written and result stays false.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // 计算MD5
                MessageDigest digest = MessageDigest.getInstance("MD5");

                // 写入到磁盘
                byte[] buffer = new byte[4096];
                int count;
                writestream = new FileOutputStream(file);
                // read returns -1 at end of stream; only the count bytes actually read are hashed
                // and written.
                while ((count = readstream.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                    writestream.write(buffer, 0, count);
                }
                writestream.flush();

                // 检查MD5
                byte[] bytes = digest.digest();
                String md5 = HexUtil.encode(bytes);
                // Unzips into PackageCache only if the hex digest matches getResMd5, ignoring
                // case; a mismatch leaves result false.
                if (md5.equalsIgnoreCase(packageVo.getResMd5())) {
                    String dirPath = String.format("%s/%s", engine.getConfig().cacheDir, "/PackageCache");
                    zipstream = new FileInputStream(file);
                    result = PackageUnzip.unzip(zipstream, dirPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } finally {
            // The zip is deleted in finally whether or not unzip succeeded, so only the unzipped
            // copy is kept. All three streams are closed here, including the caller's input
            // stream.
            if (file.exists()) {
                file.delete();
            }
            SafeCloseUtils.close(readstream);
            SafeCloseUtils.close(writestream);
            SafeCloseUtils.close(zipstream);
        }
        return result;
    }

    /**
     * Real Asyn Task
     */
    final class AsynPackageDownloadTask implements Runnable {
        private String taskPackageNo;
        private PackageDownloadCallbck callbck;

        AsynPackageDownloadTask(String packNo, PackageDownloadCallbck callbck) {
            this.taskPackageNo = packNo;
            this.callbck = callbck;
        }

        public String packageNo() {
            return this.taskPackageNo;
        }

        RealPackageDownloadTask owner() {
            return RealPackageDownloadTask.this;
        }

        @Override
        public void run() {
            //create Loader

            try {
                // A null loader is reported as PACKAGE_DOWNLOAD_ERR_NETWORK, though an MD5 or
                // unzip failure also ends here.
                PackageLoader loader = verifyOrDownload();
                if (loader == null) {
                    callbck.onFailure(get(), OfflineResultCode.PACKAGE_DOWNLOAD_ERR_NETWORK);
                    return;
                }

                // The boolean from onProcess picks between onSuccess and onFailure with
                // PACKAGE_DOWNLOAD_ERR_PROCESS.
                if (callbck.onProcess(get(), loader)) {
                    callbck.onSuccess(get());
                } else {
                    callbck.onFailure(get(), OfflineResultCode.PACKAGE_DOWNLOAD_ERR_PROCESS);
                }
            } finally {
                // In finally, so the dispatcher is told the call finished even when verification
                // or a callback throws.
                engine.getDispatcher().asyncCallFinished(this);
            }

        }
    }
}
