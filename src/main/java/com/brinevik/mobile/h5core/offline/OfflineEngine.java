/*
 * Coordinates offline H5 packages: it reacts to package-list check and push events, tracks whether
 * package info is ready, loads a requested business package from local cache or by download, and
 * maps remote resource URLs onto files under the cache directory. The volatile status field gates
 * both loadPackage and loadResource, so nothing loads until onSuccess sets it to 2, and
 * businessStatus also gates the business-directory lookup. setOfflinePackages stores each new
 * list, lazily creates the common package manager and starts its download, and triggers async
 * preloads when WiFi is reachable. Downloads go through RealPackageDownloadTask, which uses this
 * engine's dispatcher and config.
 */
package com.brinevik.mobile.h5core.offline;

import android.net.Uri;
import android.text.TextUtils;

import com.brinevik.mobile.framework.utils.NetReachableUtil;
import com.brinevik.mobile.h5core.offline.check.IPackageCheckListener;
import com.brinevik.mobile.h5core.offline.entity.OfflinePackageVo;
import com.brinevik.mobile.h5core.offline.info.IPackageInfoMgr;
import com.brinevik.mobile.h5core.offline.info.MemoryPackageInfoMgr;
import com.brinevik.mobile.h5core.offline.loader.BasePackageLoader;
import com.brinevik.mobile.h5core.offline.loader.PackageLoader;
import com.brinevik.mobile.h5core.offline.push.IPackagePushListener;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OfflineEngine implements IPackageCheckListener, IPackagePushListener {
    /**
     * Supplies the cache directory, context, async flag and remote server URL prefix that every
     * other method reads; fixed at construction.
     */
    private final OfflineConfig config;

    private DownloadDispatcher dispatcher;
    private H5ResourceDiskLoader h5resourceloader;
    private PackagePreset packagepreset;
    /**
     * In-memory store of the latest package list, replaced wholesale by setPackages and queried by
     * bid, common and preload lookups.
     */
    private IPackageInfoMgr packageInfoMgr;
    /**
     * Null until the first setOfflinePackages call creates it; until then ensureCommonPackages
     * reports COMMON_LOAD_ERR_NOT_PREPARE.
     */
    private CommonPackageMgr commonPackageMgr;
    //离线包信息状态: 0-未就绪/更新失败, 1-更新中, 2-已就绪
    private volatile int status = 0;
    /**
     * Set true once a loadPackage call passes the status check and reset to false on any later
     * failure in that call. It is a single flag for all business packages, so the last loadPackage
     * outcome decides whether loadResource searches the business directory.
     */
    private volatile boolean businessStatus = false;

    /**
     * Package-private, so instances come from OfflineService.init, which builds the engine before
     * registering it with the check and push services.
     */
    OfflineEngine(OfflineConfig config) {
        this.config = config;
        initComponents();
    }

//=====private methods===========================================================================

    private int loadBizPackage(String packageNo) {
        // Looks up the bid, verifies any locally cached copy, and downloads when that fails. It
        // returns RESULT_OK only when a verified package was loaded, except in async mode, where
        // the local verify failure code is returned while the download continues in the
        // background.
        int result = OfflineResultCode.RESULT_OK;
        //查找指定ID的业务离线包信息
        OfflinePackageVo packageVo = packageInfoMgr.findPackageByBid(packageNo);
        // A bid missing from the current list fails at once, without touching disk or network.
        if (packageVo == null) {
            OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s)-业务离线包ID不在列表中", packageNo));
            result = OfflineResultCode.BIZ_LOAD_ERR_ID_NOT_EXIST;
            return result;
        }
        OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s、版本: %s)-业务离线包信息", packageVo.getPackNo(), packageVo.getPackVersion()));

        //生成解包对象
        PackageLoader loader = new BasePackageLoader(this, packageVo);
        //校验本地缓存的离线包
        result = loader.verify();
        // Any non-OK verify code means there is no usable local copy, so the remote path is taken.
        if (result != OfflineResultCode.RESULT_OK) {
            //本地无可用的离线包,远程加载离线包
            OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s、版本: %s)-远程加载业务离线包", packageVo.getPackNo(), packageVo.getPackVersion()));
            PackageDownloadTask downTask = new RealPackageDownloadTask(this, packageVo);
            // In async mode the callback verifies and loads the package on the download thread,
            // and its result never reaches this caller. loadPackage therefore reports the local
            // verify code and clears businessStatus, whatever the background load does.
            if (config.asyncMode) {
                //异步远程加载离线包
                downTask.executeAsyn(new PackageDownloadCallbck() {
                    @Override
                    public void onFailure(PackageDownloadTask task, int code) {}

                    @Override
                    public boolean onProcess(PackageDownloadTask task, PackageLoader loader) {
                        if (loader.verify() == OfflineResultCode.RESULT_OK) {
                            if (loader.loadPackage()) {
                                return true;
                            }
                        }

                        return false;
                    }

                    @Override
                    public void onSuccess(PackageDownloadTask task) {}
                });
                //异步加载时返回本地校验结果
                return result;
            } else {
                //同步远程加载离线包
                loader = downTask.execute();
                // execute returns null when the download, MD5 check or unzip fails, and all of
                // these are reported here as a network error.
                if (loader == null) {
                    result = OfflineResultCode.PACKAGE_DOWNLOAD_ERR_NETWORK;
                    return result;
                }

                // The downloaded package is verified again, so one that fails its checks is not
                // loaded.
                result = loader.verify();
                if (result != OfflineResultCode.RESULT_OK) {
                    return result;
                }
            }
        } else {
            //本地存在可用的离线包
            OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s、版本: %s)-本地加载业务离线包", packageVo.getPackNo(), packageVo.getPackVersion()));
        }
        //验证通过,加载离线包
        loader.loadPackage();
        // result still holds the verify code, RESULT_OK, so the value returned reflects
        // verification rather than the boolean from loadPackage.
        return result;
    }

    /**
     * 拼接资源路径, 若结果不在指定目录之内则返回null
     */
    private static String resolveInside(String baseDir, String resourcePath) {
        // Canonical paths resolve '..' segments before the check. For example, base /c/common with
        // path /../business/a.js canonicalises to /c/business/a.js, which lacks the /c/common/
        // prefix, so null is returned.
        String pathName = baseDir + resourcePath;
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(pathName).getCanonicalPath();
            // The trailing separator keeps a sibling such as /c/common2 from passing as inside
            // /c/common.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (targetPath.startsWith(prefix)) {
                // Returns the joined, uncanonicalised path, not targetPath.
                return pathName;
            }
        } catch (IOException e) {
            // Any resolution failure is treated the same as a path outside the directory.
            OfflineLog.d("OfflineLog", String.format("[intercept] 资源路径解析失败: %s", e.getMessage()));
        }
        return null;
    }

    /**
     * commonPackageMgr is not created here; it waits for the first package list.
     */
    private void initComponents() {
        //创建组件
        packagepreset = new PackagePreset(config.cacheDir);
        packageInfoMgr = new MemoryPackageInfoMgr();
        h5resourceloader = new H5ResourceDiskLoader();
        dispatcher = new DownloadDispatcher();
        //网络判断
        if (NetReachableUtil.isReachableViaWiFi(config.context)) {
            OfflineLog.d("OfflineLog", String.format("[config] 当前网络是WIFI，开启离线包预加载"));
        } else {
            OfflineLog.d("OfflineLog", String.format("[config] 当前网络非WIFI，关闭离线包预加载"));
        }
    }

    /**
     * 确保公共离线包的可用性
     *
     * @return 公共离线包的可用性信息
     */
    private int ensureCommonPackages() {
        // Returns RESULT_OK only through the early COMMON_LOAD_ERR_SUCCESS check. Otherwise it
        // restarts the common download and returns the manager's 3xxx status code, which
        // loadPackage treats as a failure.
        int result = OfflineResultCode.RESULT_OK;

        if (commonPackageMgr == null) {
            result = OfflineResultCode.COMMON_LOAD_ERR_NOT_PREPARE;
            return result;
        }

        if (commonPackageMgr.getStatus() == OfflineResultCode.COMMON_LOAD_ERR_SUCCESS) {
            return result;
        }

        commonPackageMgr.startDownload();

        result = commonPackageMgr.getStatus();

        return result;
    }

    /**
     * 异步预下载并加载需要预加载的业务离线包
     */
    private void preloadPackages() {
        // Each preload-flagged package gets its own async task. When the dispatcher reports a task
        // as already queued, it fails with PACKAGE_DOWNLOAD_ERR_TASK_EXSIT, which the empty
        // onFailure ignores.
        List<OfflinePackageVo> offlinePackageVos = packageInfoMgr.findPreloadPackages();
        for (int i = 0; i < offlinePackageVos.size(); i++) {
            OfflinePackageVo packageVo = offlinePackageVos.get(i);
            new RealPackageDownloadTask(OfflineEngine.this, packageVo).executeAsyn(new PackageDownloadCallbck() {
                @Override
                public void onFailure(PackageDownloadTask task, int code) {}

                @Override
                public boolean onProcess(PackageDownloadTask task, PackageLoader loader) {
                    // Runs on the download thread; returning false makes the task report
                    // PACKAGE_DOWNLOAD_ERR_PROCESS to onFailure.
                    if (loader.verify() != OfflineResultCode.RESULT_OK) {
                        OfflineLog.d("OfflineLog", String.format("[preload] (编号: %s、版本: %s)-预下载业务离线包校验失败", task.packageInfo().getPackNo(), task.packageInfo().getPackVersion()));
                        return false;
                    }
                    if (loader.loadPackage()) {
                        OfflineLog.d("OfflineLog", String.format("[preload] (编号: %s、版本: %s)-预下载业务离线包加载成功", task.packageInfo().getPackNo(), task.packageInfo().getPackVersion()));
                        return true;
                    }
                    return false;
                }

                @Override
                public void onSuccess(PackageDownloadTask task) {}
            });
        }
    }

//=====public methods===========================================================================

    /**
     * @return 当前离线包配置
     */
    public OfflineConfig getConfig() {
        return config;
    }

    /**
     * dispatcher used to hold download task queue
     *
     * @return the dispatcher
     */
    public DownloadDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * 根据标识编号,加载对应的离线包
     *
     * @param bid 业务包标识编号
     * @return 加载结果
     */
    public synchronized int loadPackage(String bid) {
        // Synchronized, so loads started on OfflineService.loadUrlAysn threads run one at a time
        // on this engine.
        int resultCode;
        OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s)--------开始", bid));

        // The do/while(false) lets each failed check break to the single return.
        do {
            //检查离线包状态
            if (2 != status) {
                OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s)-正在更新离线包信息，暂不可用", bid));
                resultCode = OfflineResultCode.BIZ_LOAD_ERR_INFO_UPDATING;
                break;
            }
            //加载离线包(同步)
            businessStatus = true;

            // 校验业务包标识
            if (TextUtils.isEmpty(bid)) {
                resultCode = OfflineResultCode.BIZ_LOAD_ERR_ID_EMPTY;
                businessStatus = false;
                break;
            }

            //确保公共离线包已就绪
            resultCode = ensureCommonPackages();
            // Common packages must be ready before any business package is loaded.
            if (resultCode != OfflineResultCode.RESULT_OK) {
                businessStatus = false;
                break;
            }

            //加载业务离线包
            resultCode = loadBizPackage(bid);
            if (resultCode != OfflineResultCode.RESULT_OK) {
                businessStatus = false;
                break;
            }

            //验证通过,加载离线包
            OfflineLog.d("OfflineLog", String.format("[load-package] (编号: %s)--------加载成功 ", bid));

            resultCode = OfflineResultCode.RESULT_OK;
        } while (false);

        return resultCode;
    }

    /**
     * 加载离线包资源
     *
     * @param remoteResourceUrl 远程资源url地址
     * @return 本地资源的输入流,null时表示失败
     */
    public InputStream loadResource(String remoteResourceUrl) {
        //转换资源url,可以从返回的资源url中获得更多信息
        Uri resourceUrl = Uri.parse(remoteResourceUrl);
        String resourcePath;
        //将远程资源的url转换为本地资源的path
        if (resourceUrl.getPort() != -1) {
            resourcePath = String.format("%s://%s:%d%s", resourceUrl.getScheme(),
                    resourceUrl.getHost(),
                    resourceUrl.getPort(),
                    resourceUrl.getPath());
        } else {
            resourcePath = String.format("%s://%s%s", resourceUrl.getScheme(),
                    resourceUrl.getHost(),
                    resourceUrl.getPath());
        }
        // replace removes every occurrence, not only a leading one. If the prefix is absent, the
        // whole URL is appended to the base directory, falls outside it, and resolveInside returns
        // null.
        resourcePath = resourcePath.replace(config.remoteServerUrl, "");

        //检查离线包信息状态
        if (2 != status) {
            return null;
        }

        //1、首先从公共离线包中查找
        String pathName = resolveInside(config.cacheDir + "/LoadedPackage/common", resourcePath);
        if (pathName == null) {
            return null;
        }
        InputStream in = h5resourceloader.loadResource(pathName);
        if (in != null) {
            return in;
        }

        //2、在没有找到公共资源的情况下再从业务离线包中查找
        if (false == businessStatus) {
            OfflineLog.d("OfflineLog", String.format("[intercept] 加载离线包失败，本地资源暂不可用"));
            return null;
        }
        pathName = resolveInside(config.cacheDir + "/LoadedPackage/business", resourcePath);
        if (pathName == null) {
            return null;
        }
        return h5resourceloader.loadResource(pathName);
    }

//=====implementation offline package check===========================================================

    /**
     * 远程离线包列表更新失败处理
     *
     * @param code 错误码
     */
    @Override
    public void onFailure(int code) {
        // Only status changes; the previous list stays in the info manager, but loading stays
        // blocked until the next onSuccess.
        status = 0;
    }

    /**
     * 远程单个离线包推送接收器
     *
     * @param pushPackageVo 推送的离线包信息
     */
    @Override
    public void onReceive(List<OfflinePackageVo> pushPackageVo) {
        // Pushed lists replace the stored list and restart common downloads like a check result,
        // but leave status untouched.
        setOfflinePackages(pushPackageVo);
    }

    /**
     * 远程离线包列表开始更新处理
     */
    @Override
    public void onStart() {
        // Blocks loadPackage and loadResource until onSuccess or onFailure arrives.
        status = 1;
    }

    /**
     * 远程离线包列表校验处理
     *
     * @param offlinePackageVos 远程离线包信息
     */
    @Override
    public void onSuccess(List<OfflinePackageVo> offlinePackageVos) {
        // Marks info ready, then stores the list, which also starts common downloads and WiFi
        // preloads.
        status = 2;
        setOfflinePackages(offlinePackageVos);
    }

//=====public methods===========================================================================

    /**
     * 内置离线包预置
     */
    public int presetPackage(List<String> packageNames) {
        // Unzips bundled packages synchronously on the calling thread. Failures are only logged,
        // so it returns RESULT_OK even if some packages fail to open or unzip.
        OfflineLog.d("OfflineLog", String.format("[preset] 离线包预置开始"));

        if (packageNames != null && packageNames.size() > 0) {
            packagepreset.load(config.context, packageNames);
        } else {
            OfflineLog.d("OfflineLog", String.format("[preset] 无可用预置包"));
        }

        OfflineLog.d("OfflineLog", String.format("[preset] 离线包预置完成"));

        return OfflineResultCode.RESULT_OK;
    }

    /**
     * 设置离线包信息
     *
     * @param offlineVos 离线包列表
     * @return 设置结果
     */
    public boolean setOfflinePackages(List<OfflinePackageVo> offlineVos) {
        //设置最新的本地离线包列表
        packageInfoMgr.setPackages(offlineVos);

        //查询公共离线包列表
        List<OfflinePackageVo> commonPackages = packageInfoMgr.findCommonPackages();

        //开始下载公共离线包
        if (commonPackageMgr == null) {
            // Created once and reused; each later list replaces its packages and restarts its
            // download.
            commonPackageMgr = new CommonPackageMgr(OfflineEngine.this);
        }
        commonPackageMgr.setPackages(commonPackages);
        commonPackageMgr.startDownload();

        //网络判断
        if (NetReachableUtil.isReachableViaWiFi(config.context)) {
            // Preloading runs only if WiFi is reachable at the moment the list is set.
            preloadPackages();
        }

        // No path returns false.
        return true;
    }

}
