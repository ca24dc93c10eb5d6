/*
 * Static fields that the connect flow, the scanner and the APDU exchange read and write across
 * threads and calls; connected, activeState and the exchange fields form the handshake between
 * them.
 */
package cn.com.ellazo;

import com.rennobex.device.key.IUKeyInterface;

import java.util.Date;

/**
 * Shared static state used across the key API: connection flags,
 * APDU exchange results and callbacks.
 */
public final class GlobalState {
    /**
     * When set, startConnect connects the session to this value directly instead of scanning.
     */
    public static String certAlias = null;
    public static int resultCode = 0;
    public static String deviceNameFilter = null;
    /**
     * Delay in milliseconds before ConnectTimeoutTask runs in ConnectUIEx.connect.
     */
    public static int connectTimeoutMs = 20000;
    public static boolean connected = false;
    public static byte[] keyBuffer = null;
    /** The key's answer to 00 12 (key exchange), 8 to 64 bytes. */
    public static byte[] sharedKey = null;
    public static boolean pinLocked = false;
    public static int pinTries = 0;
    public static String sessionToken = null;
    public static Date startTime = null;
    public static Date endTime = null;
    public static int pinRetries = 0;
    public static int maxRetries = 15;
    public static String cardNumber = null;
    public static byte[] sessionKey = new byte[24];
    public static byte statusByte = 0;
    public static int keyIndex = 0;
    public static byte flags = 0;
    public static final PinVerifyMode defaultPinMode;
    public static IUKeyInterface.OnSafeCallback safeCallback;
    /**
     * exchangeApdu sets this to 0 before each send and polls until it becomes 1.
     */
    public static int exchangeState = 0;
    public static int exchangeResult = 0;
    public static int responseLength = 0;
    public static int bufferLimit = 10000;
    public static byte[] responseBuffer = new byte[2048];
    /**
     * Created by releaseLock when null, waited on for up to 6 seconds, then set back to null.
     */
    public static Object lock = null;
    public static boolean busy = false;
    public static byte[] pendingData = null;
    public static byte[] commandData = null;
    public static int lastLength = 0;
    /**
     * 1 while the loop in ConnectUIEx.connect runs; LoopExitHandler resets it to 0, and
     * ConnectTimeoutTask acts only on 1.
     */
    public static int activeState = 0;
    public static cn.com.WDSDKLib.SdkSession sdkSession = null;
    public static String hostName = null;
    public static String deviceId = null;
    public static int defaultMode = 1;
    public static int defaultFlag = 1;

    static {
        defaultPinMode = PinVerifyMode.VERIFYPIN_SM4_ECB;
    }
}
