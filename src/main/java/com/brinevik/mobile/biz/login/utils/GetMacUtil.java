/*
 * Builds the device's MAC address text by walking every network interface. It returns wlan0's
 * address as soon as it finds it. Otherwise it returns the first interface that has a hardware
 * address, or an empty string when none has one or the lookup throws.
 */
package com.brinevik.mobile.biz.login.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 读取本机网卡（wlan0 优先）的 MAC 地址，取不到时返回空串
 */
public class GetMacUtil {

    /**
     * Formats each address as colon-separated two-digit uppercase hex; bytes 0x0A,0x1B give
     * "0A:1B:", then the trailing colon is cut to "0A:1B".
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            String found = "";
            for (NetworkInterface nif : all) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces with no hardware address, such as loopback, are skipped and never
                // become the fallback.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                sb.deleteCharAt(sb.length() - 1);
                // The wlan0 name is matched case-insensitively and wins over any interface seen
                // earlier.
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    return sb.toString();
                }
                // Only the first address found is kept as the fallback; later non-wlan0 interfaces
                // do not overwrite it.
                if (found.isEmpty()) {
                    found = sb.toString();
                }
            }
            return found;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        return getMacAddress();
    }
}
