/*
 * Passes the given context straight to the Baidu map SDK's static initializer and does nothing
 * else.
 */
package com.brinevik.mobile.component.mapsdk;

import android.content.Context;

/**
 * BaiduMap初始化
 */
public class SDKInitializer {

    /**
     * 初始化BaiduMap
     */
    public static void initialize(Context context)
    {
        com.baidu.mapapi.SDKInitializer.initialize(context);
    }

}
