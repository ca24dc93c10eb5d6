/*
 * A broadcast receiver that checks mobile and Wi-Fi connectivity on each broadcast and shows a
 * long toast naming the network in use.
 */
package com.brinevik.mobile.biz.launcher.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinevik.mobile.ytui.widget.toast.ToastTools;

public class NetworkStatusBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 设备不支持某种网络时对应信息为null，视为未连接
        boolean mobileConnected = mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
        boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
        String text = "";
        // Mobile only gives the mobile-data toast. When both networks are connected, or neither
        // is, the method returns without a toast. Wi-Fi only falls through to the Wi-Fi toast.
        if (mobileConnected && !wifiConnected) {
            text = "当前使用的是移动数据";
        } else if (mobileConnected || !wifiConnected) {
            return;
        } else if (!mobileConnected && wifiConnected) {
            text = "当前使用的是WIFI网络环境";
        }
        ToastTools.showLong(context, text);
    }
}
