package com.brinevik.mobile.common.function.util;

import android.content.Context;

import com.brinevik.mobile.framework.utils.NetReachableUtil;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetReachableUtil.isReachable(context);
    }
}
