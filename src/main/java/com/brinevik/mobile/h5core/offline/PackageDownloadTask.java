package com.brinevik.mobile.h5core.offline;

import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.h5core.offline.loader.PackageLoader;

/**
 * A call to fetch a offline package from remote server.
 * 离线包远程下载任务
 */
public interface PackageDownloadTask {
    /**
     * 返回下载任务对应的离线包信息
     */
    OfflinePackageVo packageInfo();

    /**
     * 同步执行下载任务, 返回离线包处理对象, 失败时返回null
     *
     * @throws IllegalStateException when the call has already been executed.
     */
    PackageLoader execute();

    /**
     * 异步执行下载任务, 通过 {@code callbck} 通知处理结果
     *
     * @throws IllegalStateException when the call has already been executed.
     */
    void executeAsyn(PackageDownloadCallbck callbck);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

}
