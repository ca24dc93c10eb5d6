/*
 * Static helpers that read app and device facts from platform services and the filesystem. A
 * missing service, a missing permission or a failure becomes a fixed fallback value instead of an
 * exception. getWifiName builds on getNetworkType, and getDeviceUUID delegates to Installation.
 * Nothing is cached, so each call queries the system again.
 */
package com.brinevik.mobile.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 应用与设备信息工具
 */
public class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * 应用 id（包名）
     */
    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用版本名（versionName），获取失败时返回空串
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest leaves it out, so it is normalized to "" like
            // the not-found case.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备唯一序列：依次取自 SharedPreferences、外部存储文件，都没有时新生成并保存
     *
     * @return 设备序列，不为 null
     */
    public static String getDeviceUUID(Context context) {
        // Installation.id may yield null; the null is mapped to "" so callers get a non-null
        // string.
        String id = Installation.id(context);
        return id == null ? "" : id;
    }

    /**
     * 电话设备号（IMEI），需 READ_PHONE_STATE 权限，无法获取时返回 null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A device without telephony gives a null service, which maps to null just as a
            // refused call does.
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            // No permission, or not allowed for ordinary apps on newer systems.
            return null;
        }
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28 px instead of 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 网络类型："WIFI"、"2G"、"3G"、"4G"、"5G"、"MOBILE"（其他移动网络），无网络时为 "UNKNOWN"
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            // A refused or failing query is treated as having no network.
            info = null;
        }
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A connected network that is neither WiFi nor mobile reports "MOBILE", the same label as
        // an unlisted mobile subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // The mobile subtype selects a generation label, and any subtype not listed falls through
        // to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * 当前连接的 WiFi 名称，未连接 WiFi 时返回空串
     */
    @SuppressLint("MissingPermission")
    public static String getWifiName(Context context) {
        // The check uses the active network, so a WiFi link that is connected but not the active
        // network yields "".
        if (!"WIFI".equals(getNetworkType(context))) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // The system returns "<unknown ssid>" when the name is not available to the caller,
            // and that is treated as no name.
            if (ssid == null || "<unknown ssid>".equals(ssid)) {
                return "";
            }
            // SSIDs can be reported wrapped in double quotes, and stripping them turns
            // "\"Office\"" into Office. The length check keeps a lone quote character, which both
            // starts and ends with a quote, from reaching substring(1, 0).
            if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 运营商名称：中国移动/中国联通/中国电信，其他取网络运营商名，都没有时为 "未知"
     */
    public static String getProvidersName(Context context) {
        String operator = null;
        String operatorName = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                operator = tm.getSimOperator();
                operatorName = tm.getNetworkOperatorName();
            }
        } catch (Exception e) {
            // On failure only operator is cleared, so operatorName keeps any value already read
            // and may still serve as the fallback.
            operator = null;
        }
        // The SIM operator code is matched against three fixed code lists first. An empty or
        // unmatched code falls back to the network operator name, and then to "未知".
        if (!TextUtils.isEmpty(operator)) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                    || operator.equals("46007") || operator.equals("46008")) {
                return "中国移动";
            }
            if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                return "中国联通";
            }
            if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                return "中国电信";
            }
        }
        return TextUtils.isEmpty(operatorName) ? "未知" : operatorName;
    }

    /**
     * 设备是否已 root（系统路径中存在 su）
     */
    public static boolean isSystemRoot() {
        // Each directory is checked for a file named su, and the first one found returns true.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/",
                "/su/bin/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException while probing is reported as not rooted.
            return false;
        }
        return false;
    }

    /**
     * 本机 IPv4 地址（非回环），无网络时返回空串
     */
    public static String getHostIP(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces are scanned in enumeration order and the first non-loopback IPv4 address
            // wins, so with several active interfaces the result depends on that order; IPv6
            // addresses are ignored.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 获取失败按无地址处理
        }
        return "";
    }
}
