/*
 * Drives the Bluetooth key: getInstance sets up the shared API client and a receiver for link
 * events, and startConnect either connects the static BleSession to GlobalState.certAlias or scans
 * with BleScanner, with the outcome reaching the stored ResultCallback. exchangeApdu sends one
 * command on a worker thread and blocks until GlobalState.exchangeState turns 1, reading the reply
 * from GlobalState. The hash and PKCS#7 helpers forward to apiClient, so getInstance must run
 * before them.
 */
package cn.com.ellazo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import cn.com.WDSDKLib.WDMobileKeyAPI;
import com.sdk.ble.core.BleSession;
import com.sdk.ble.core.ResponseData;
import com.mobilekey.ble.util.DebugLog;

import java.util.ArrayList;

/**
 * Singleton that manages the Bluetooth key connection, the APDU exchange
 * with the key and the hash helpers of the SDK.
 */
public class WDKeyManager extends Activity {
    protected static String serviceUuid = "0000fee9-0000-1000-8000-00805f9b34fb";
    protected static String characteristicUuid = "d44bc439-abfd-45a2-b575-925416129600";
    private static WDKeyManager instance;
    public static WDMobileKeyAPI apiClient;
    public static BleSession session;
    public BluetoothAdapter bluetoothAdapter;
    private static final BroadcastReceiver stateReceiver;
    public static Context appContext;
    public BleScanner scanner;
    /**
     * Replaced by each startConnect call; notifyCallback reports to whichever callback was set
     * last and does nothing while it is null.
     */
    public ResultCallback callback = null;
    ArrayList devices;
    /**
     * Set as the session's connection callback in startConnect.
     */
    ConnectionStateListener bleCallback = new ConnectionStateListener(this);
    public int result = 0;

    /**
     * Returns 0 when the packet checksum matches, 49153 on a mismatch
     * and 49154 when the packet carries no data.
     */
    static int checkResponse(ResponseData packet) {
        if (packet.buffer != null) {
            int checksum = DebugLog.checksum(packet.buffer, packet.length);
            byte received = packet.checksum;
            // The received byte goes through two hex digits and back, so it compares as received &
            // 0xff: byte -91 gives 165, then "1a5", then "A5", then 165 again.
            if (Integer.parseInt(new StringBuffer()
                    .append(Integer.toHexString(256 + (received & 0xff)).substring(1).toUpperCase()).toString(), 16) != checksum) {
                DebugLog.info();
                return 49153;
            }
            return 0;
        }
        DebugLog.info();
        return 49154;
    }

    public static WDKeyManager getInstance(Context ctx) {
        if (instance == null) {
            // Only the first call builds the instance and the API client and registers
            // stateReceiver, once, on the application context.
            instance = new WDKeyManager();
            appContext = ctx;
            apiClient = new WDMobileKeyAPI();
            // The link events reach the receiver only once it is registered.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction("com.watchdata.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            ctx.getApplicationContext().registerReceiver(stateReceiver, filter);
        }
        // appContext is replaced on every call, so startConnect and checkBluetooth use the context
        // given last.
        appContext = ctx;
        return instance;
    }

    public static void releaseLock() {
        // With no connection there is nothing to release, and the method returns at once.
        if (!GlobalState.connected) {
            return;
        }
        if (GlobalState.lock == null) {
            Object object = new Object();
            GlobalState.lock = object;
        }
        synchronized (GlobalState.lock) {
            try {
                if (session != null) {
                    session.disconnect();
                }
                // Waits up to 6 seconds for a notify on the lock and then 1 more second, so the
                // call can block about 7 seconds; only this path clears connected and lock, and an
                // exception leaves both as they were.
                GlobalState.lock.wait(6000L);
                SystemClock.sleep(1000L);
                GlobalState.connected = false;
                GlobalState.lock = null;
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                return;
            }
        }
    }

    static void updateConnectState(WDKeyManager manager, int n) {
        manager.notifyCallback(n);
    }

    private void notifyCallback(int n) {
        if (this.callback != null) {
            this.callback.onResult(n);
        }
    }

    /** Hash utils that route through the SDK API */
    public static byte[] computeHash(byte[] data, int len) {
        return apiClient.WDComputeHash(3, data, len);
    }

    public static byte[] createPkcs7(byte[] data, int len, byte[] k1, int n1, byte[] k2, int n2, int flags) {
        return apiClient.WDCreatePKCSSeven(data, len, k1, n1, k2, n2, flags);
    }

    public static byte[] computeZa(byte[] id, byte[] px, byte[] py) {
        // The lengths passed are the constants 32, 32 and 16, not the lengths of the arrays.
        return apiClient.WDComputeZa(id, 32, px, 32, py, 16);
    }

    public static int checkBluetooth() {
        try {
            // Returns 1 when the device lacks BLE, the feature query throws, there is no
            // BluetoothManager, or Bluetooth is still off after the enable request; otherwise 0.
            boolean hasBle = appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
            if (!hasBle) return 1;
        } catch (Exception ex) {
            return 1;
        }
        BluetoothManager bm = (BluetoothManager) appContext.getSystemService("bluetooth");
        if (bm == null) return 1;
        BluetoothAdapter adapter = bm.getAdapter();
        if (!adapter.isEnabled()) {
            // A disabled adapter triggers the system enable request, then this thread sleeps 6
            // seconds before the second isEnabled check decides.
            Intent enableIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            appContext.startActivity(enableIntent);
            GlobalState.connected = false;
            SystemClock.sleep(6000L);
        }
        if (!bm.getAdapter().isEnabled()) return 1;
        return 0;
    }

    public static int isReady() {
        // Always returns 0.
        return 0;
    }

    public final int startConnect(ResultCallback callback) {
        this.callback = callback;
        // A set certAlias skips scanning: the session connects to it directly, and an init or
        // connect failure reports code 0, which ConnectResultCallback treats as an error.
        if (GlobalState.certAlias != null) {
            if (session == null) {
                session = new BleSession();
            }
            if (session.initialize(appContext)) {
                session.setConnectionCallback(this.bleCallback);
                if (!session.connect(GlobalState.certAlias)) {
                    DebugLog.info();
                    GlobalState.connected = false;
                    this.notifyCallback(0);
                }
            } else {
                GlobalState.connected = false;
                DebugLog.info();
                this.notifyCallback(0);
            }
        } else {
            // Without an alias, a new scanner scans for the default 10 seconds using the name
            // filter from GlobalState.
            this.devices = new ArrayList();
            this.bluetoothAdapter = BleScanner.getAdapter(appContext);
            this.scanner = new BleScanner(appContext, GlobalState.deviceNameFilter, new DeviceScanListener(this));
            this.scanner.setScanning(true);
        }
        // Returns the result field, not the outcome of this call; that outcome arrives later
        // through the callback.
        return this.result;
    }

    static {
        // Both statics exist from class load, so releaseLock and startConnect see a session and
        // getInstance has a receiver to register.
        session = new BleSession();
        stateReceiver = new BluetoothEventReceiver();
    }

    /**
     * Sends one APDU to the card and waits for the response.
     * Copies request bytes, triggers the send task, then polls for completion.
     * Returns the 2-byte status word; response goes into the caller's buffer.
     */
    public final int exchangeApdu(byte[] requestApdu, int reqLen, byte[] responseBuf, int[] responseLenRef, int maxApduLength) {
        byte[] apduCopy = new byte[reqLen];
        System.arraycopy(requestApdu, 0, apduCopy, 0, reqLen); // snapshot before async send
        // Reset before the thread starts, so a 1 left by the previous exchange does not end the
        // wait at once.
        GlobalState.exchangeState = 0;
        // The maxApduLength argument is stored in GlobalState.bufferLimit for this exchange.
        GlobalState.bufferLimit = maxApduLength;
        ByteUtils.dump(requestApdu, reqLen);
        ApduResponseTask task = new ApduResponseTask(this, apduCopy);
        new Thread(task).start();
        // Polls every 50 ms with no upper bound; an interrupt is printed and the loop goes on.
        while (GlobalState.exchangeState != 1) {
            try {
                Thread.sleep(50L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (GlobalState.responseLength > 0) {
            // Example: a 300-byte reply into a 256-byte buffer copies 256 bytes and reports 256;
            // with no reply, responseLenRef keeps its old value.
            int copyLen = Math.min(GlobalState.responseLength,
                    Math.min(GlobalState.responseBuffer.length, responseBuf.length));
            System.arraycopy(GlobalState.responseBuffer, 0, responseBuf, 0, copyLen);
            responseLenRef[0] = copyLen;
            ByteUtils.dump(GlobalState.responseBuffer, copyLen);
        }
        // The status word comes from GlobalState.exchangeResult, which is set during the exchange.
        return GlobalState.exchangeResult;
    }

}
