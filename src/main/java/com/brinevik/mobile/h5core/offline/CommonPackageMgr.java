/*
 * Downloads a list of common offline packages and tracks how each one ends. setPackages resets the
 * counters and the failure queue. The first startDownload after that starts an async task for
 * every package; each later call, once nothing is outstanding, restarts only the packages in the
 * failure queue. Each task's callbacks verify and load the downloaded package and count a success
 * or a failure under the manager's lock, and getStatus compares those counts with the package
 * total.
 */
package com.brinevik.mobile.h5core.offline;

import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.h5core.offline.loader.PackageLoader;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class CommonPackageMgr {
    private final OfflineEngine engine;
    //失败的下载任务
    private Queue<OfflinePackageVo> failedQueue;

    //成功下载的压缩包数量
    private int successCount = 0;

    //失败下载的压缩包数量
    private int failureCount = 0;

    private List<OfflinePackageVo> packages;

    /**
     * Set by setPackages and cleared by the first startDownload, so the full list starts only once
     * per setPackages.
     */
    private volatile boolean firstRun = true;

    public CommonPackageMgr(final OfflineEngine engine) {
        this.engine = engine;
        this.failedQueue = new LinkedList<OfflinePackageVo>();
    }

    /**
     * Needs setPackages to have been called. Returns 3002 while some packages have neither
     * succeeded nor failed, 3004 once all have finished with at least one failure, and otherwise
     * 3003. With 5 packages: 3 successes and 1 failure give 3002, 4 and 1 give 3004, and 5 and 0
     * give 3003.
     */
    public synchronized int getStatus() {

        if ((successCount + failureCount) < packages.size()) {//still running
            return 3002;//线程正在进行

        }
        if (successCount < packages.size()) {
            return 3004;//失败
        }

        return 3003;
    }


    /**
     * Counters, queue and the first-run flag are reset so that status and retries refer only to
     * the new list.
     */
    public void setPackages(List<OfflinePackageVo> packages) {
        this.packages = packages;
        successCount = 0;
        failureCount = 0;
        failedQueue.clear();
        firstRun = true;
    }


    /**
     * Does nothing until a package list has been set.
     */
    public void startDownload() {
        if (packages == null) {
            return;
        }

        if (firstRun) {
            firstRun = false;
            for (int i = 0; i < packages.size(); i++) {

                final OfflinePackageVo pkg = packages.get(i);

                new RealPackageDownloadTask(engine, pkg)
                        .executeAsyn(new PackageDownloadCallbck() {
                            @Override
                            public void onSuccess(PackageDownloadTask task) {
                                synchronized (CommonPackageMgr.this) {
                                    successCount++;
                                }
                            }

                            @Override
                            public void onFailure(PackageDownloadTask task, int errorCode) {
                                synchronized (CommonPackageMgr.this) {
                                    failureCount++;
                                    failedQueue.add(pkg);
                                }
                            }

                            // Decides whether a downloaded package is accepted. A verify result
                            // other than 1000 is logged and rejected; otherwise loadPackage must
                            // succeed before it returns true.
                            @Override
                            public boolean onProcess(PackageDownloadTask task, PackageLoader loader) {
                                //校验通过，写入到本地
                                if (loader.verify() != 1000) {
                                    OfflineLog.d(OfflineConfig.LOG_TAG, String.format("[common-download] (编号: %s、版本: %s)-公共离线包校验失败 ", task.packageInfo().getPackNo(),
                                            task.packageInfo().getPackVersion()));
                                    return false;
                                }
                                if (loader.loadPackage() == false) {
                                    return false;
                                }
                                OfflineLog.d(OfflineConfig.LOG_TAG, String.format("[common-download] (编号: %s、版本: %s)-公共离线包加载成功", task.packageInfo().getPackNo(),
                                        task.packageInfo().getPackVersion()));
                                return true;
                            }
                        });
            }
        } else if (getStatus() != 3002) {//执行失败任务

            // Retries only when nothing is still running (status not 3002), so a failed package is
            // never downloaded twice at the same time. The count is fixed before the loop, so
            // packages that fail again in this round are queued for a later call and not retried
            // in this loop.
            int reCount = failureCount;
            for (int i = 0; i < reCount; i++) {

                final OfflinePackageVo pkg;
                // Takes the package out of the queue and lowers the failure count together under
                // the lock, so getStatus counts it as running again. For example, 5 packages with
                // 4 successes and 1 failure drop to 4 and 0, and report 3002 until the retry ends.
                synchronized (this) {
                    pkg = failedQueue.poll();
                    failureCount--;
                }

                // Uses the same callbacks as the first round, so a retry that fails goes back into
                // the queue and raises failureCount again.
                new RealPackageDownloadTask(engine, pkg)
                        .executeAsyn(new PackageDownloadCallbck() {
                            @Override
                            public void onSuccess(PackageDownloadTask task) {
                                synchronized (CommonPackageMgr.this) {
                                    successCount++;
                                }
                            }

                            @Override
                            public void onFailure(PackageDownloadTask task, int errorCode) {
                                synchronized (CommonPackageMgr.this) {
                                    failureCount++;
                                    failedQueue.add(pkg);
                                }
                            }

                            @Override
                            public boolean onProcess(PackageDownloadTask task, PackageLoader loader) {
                                //校验通过，写入到本地
                                if (loader.verify() != 1000) {
                                    OfflineLog.d(OfflineConfig.LOG_TAG, String.format("[common-download] (编号: %s、版本: %s)-公共离线包校验失败 ", task.packageInfo().getPackNo(),
                                            task.packageInfo().getPackVersion()));
                                    return false;
                                }
                                if (loader.loadPackage() == false) {
                                    return false;
                                }
                                OfflineLog.d(OfflineConfig.LOG_TAG, String.format("[common-download] (编号: %s、版本: %s)-公共离线包加载成功", task.packageInfo().getPackNo(),
                                        task.packageInfo().getPackVersion()));
                                return true;

                            }
                        });
            }
        } else {
            // A round is still running, so the call is ignored.
            return;
        }
    }
}
