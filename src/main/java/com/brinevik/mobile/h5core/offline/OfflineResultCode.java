/*
 * Holds the int status codes shared by the offline package code, grouped by range: 1000 for
 * success, 100x for business-load errors, 200x for package verification, 300x for common package
 * states, 400x for download results, 500x for presets, 600x for post-download processing and 700x
 * for list-check failures. OfflineEngine.loadPackage treats only RESULT_OK as success;
 * COMMON_LOAD_ERR_SUCCESS and PACKAGE_DOWNLOAD_SUCCESS are states within their own groups, not
 * substitutes for it.
 */
package com.brinevik.mobile.h5core.offline;

/**
 * 离线包相关功能的返回码定义
 */
public class OfflineResultCode {
    //========================================================================
    //通用返回码
    public static final int RESULT_OK = 1000;   //操作正确完成

    //========================================================================
    //指定业务离线包的错误码
    public static final int BIZ_LOAD_ERR_INFO_UPDATING = 1001;  //业务离线包信息有更新,暂不可用
    public static final int BIZ_LOAD_ERR_ID_NOT_EXIST = 1002;   //业务离线包ID不在列表中
    public static final int BIZ_LOAD_ERR_ID_EMPTY = 1003;   //未指定业务离线包ID

    //========================================================================
    //公共离线包的错误码
    public static final int COMMON_LOAD_ERR_NOT_PREPARE = 3001;  //公共离线包未准备好
    public static final int COMMON_LOAD_ERR_PROCESS = 3002;  //公共离线包处理中，暂不可用
    /**
     * ensureCommonPackages treats this value as the ready state for common packages.
     */
    public static final int COMMON_LOAD_ERR_SUCCESS = 3003; //公共离线包处理完成
    public static final int COMMON_LOAD_ERR_FAIL  = 3004;   //公共离线包加载失败

    //========================================================================
    //离线包下载任务的返回码
    public static final int PACKAGE_DOWNLOAD_ERR_TASK_EXSIT = 4001;  //离线包下载任务已存在
    /**
     * Also reported when a synchronous download yields no loader, or when an async task's
     * verifyOrDownload returns null, even if the MD5 check or unzip was the cause.
     */
    public static final int PACKAGE_DOWNLOAD_ERR_NETWORK = 4002;  //离线包下载发生网络错误
    public static final int PACKAGE_DOWNLOAD_ERR_URL = 4003;  //离线包下载地址错误
    public static final int PACKAGE_DOWNLOAD_SUCCESS = 4004; //离线包下载成功

    //========================================================================
    //离线包加载状态的返回码
    public static final int PACKAGE_LOAD_ERR_NOT_EXIST = 2001;
    public static final int PACKAGE_LOAD_ERR_INFO_VERIFY = 2003;
    public static final int PACKAGE_LOAD_ERR_SIGN_VERIFY = 2004;

    //========================================================================
    //离线包预置状态的返回码
    public static final int PRESET_ERR_UNZIP = 5001;  //预置包解压失败
    public static final int PRESET_ERR_NOTFOUND = 5002;  //预置包未找到

    //========================================================================
    //其他的返回码
    public static final int PACKAGE_DOWNLOAD_ERR_PROCESS = 6001;  //离线包下载后处理失败
    public static final int PACKAGE_CHECK_ERR_NETWORK = 7001; //远程离线包下载更新失败

}
