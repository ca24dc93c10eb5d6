/*
 * Manages one BLE GATT link and a request/reply exchange over it. initBluetooth gets the adapter
 * and connect opens the link. GattEventHandler then discovers services and calls configureService,
 * which enables notifications on the matching characteristics, one per onDescriptorWrite, through
 * enableNextCharacteristic. sendAndReceive frames a request and writes it in 20-byte pieces,
 * waiting on lock for each write acknowledgement. It then polls dataState until the handler has
 * reassembled a reply into receiveBuffer. The gatt handle, UUID strings, retry counters and
 * notification list are static, so all instances share them, and close drops the adapter, so
 * initBluetooth must run again before another connect.
 */
package com.ixreno.sdk.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import cn.com.ellazo.ByteUtils;
import cn.com.ellazo.GlobalState;

import com.ixreno.sdk.util.DebugLog;
import com.ixreno.sdk.util.FrameParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattManager {
    final static String TAG = "c";
    public static final UUID heartRateUuid = UUID.fromString(GattAttributes.HEART_RATE_MEASUREMENT);
    /**
     * These strings are compared with UUID.toString(), which Java renders in lowercase, so any
     * replacement passed to configureService must be lowercase to match.
     */
    static String primaryServiceUuidString = "0000fee9-0000-1000-8000-00805f9b34fb";
    static String secondaryServiceUuidString = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    static String notifyUuidString = "d44bc439-abfd-45a2-b575-925416129600";
    /**
     * Counts reconnect attempts after status 133 in GattEventHandler; it is reset there on giving
     * up and after service discovery.
     */
    static int connectRetryCount = 0;
    static int discoverRetryCount = 0;
    /**
     * Built once when the class loads; configureService changing the string fields leaves these
     * unchanged, and sendChunked always writes through primaryServiceUuid.
     */
    public static final UUID primaryServiceUuid = UUID.fromString(primaryServiceUuidString);
    public static final UUID secondaryServiceUuid = UUID.fromString(secondaryServiceUuidString);
    public static final UUID writeCharacteristicUuid = UUID.fromString(notifyUuidString);
    /**
     * Shared by every instance and by GattEventHandler; connect sets it and close clears it.
     */
    static BluetoothGatt gatt = null;
    /**
     * Characteristics whose notifications are enabled in list order; characteristicIndex is the
     * next position to enable.
     */
    private static ArrayList notifyCharacteristics = new ArrayList();
    private static byte characteristicIndex;
    private static boolean servicesReady;
    private static BluetoothGattCharacteristic lastCharacteristic, notifyCharacteristic;
    Context context;
    private int connectionState = 0;
    /**
     * Written false on the callback thread when the link drops; sendAndReceive stops polling as
     * soon as it reads false.
     */
    volatile boolean connected = true;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private String deviceAddress;
    private BluetoothManager bluetoothManager;
    private int pendingMode = 1;
    public int pendingCount = 0;
    private int lastStatus = 0;
    private StateListener stateListener = null;
    /**
     * Written by the callback thread as packets arrive and polled by sendAndReceive.
     */
    volatile ReceiveState dataState = ReceiveState.STATE_NO_DATA;
    ReceiveBuffer receiveBuffer = new ReceiveBuffer(this);
    /**
     * Per-piece wait for a write acknowledgement, separate from the reply timeout passed to
     * sendAndReceive.
     */
    private long timeoutMillis = 3000;
    /**
     * pendingChunk and writeAck are guarded by lock; onCharacteristicWrite compares the echoed
     * value with pendingChunk and sets writeAck before notifying.
     */
    byte[] pendingChunk = null;
    Object lock = new Object();
    boolean writeAck = false;
    private final BluetoothGattCallback gattCallback = new GattEventHandler(this);

    public BleGattManager() {
    }

    /**
     * Null before connect has created the handle and after close.
     */
    public static List getServices() {
        if (gatt == null) {
            DebugLog.debug();
            return null;
        } else {
            return gatt.getServices();
        }
    }

    /**
     * Turns on local notification delivery, then writes ENABLE_NOTIFICATION_VALUE to the
     * characteristic's descriptor with the given UUID. True only means writeDescriptor started the
     * write; completion arrives in onDescriptorWrite.
     */
    private static boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic notifyCharacteristic) {
        if (gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        } else {
            gatt.setCharacteristicNotification(notifyCharacteristic, true);

            try {
                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    return gatt.writeDescriptor(descriptor);
                } else {
                    Log.e(TAG, "descriptor is null");
                    return false;
                }
            } catch (NullPointerException nullPointerException) {
                DebugLog.info();
                nullPointerException.printStackTrace();
                return false;
            } catch (IllegalArgumentException illegalArgumentException) {
                DebugLog.info();
                illegalArgumentException.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Resets the enable chain, keeps any non-null UUID strings in the static fields and looks up
     * that service. The characteristic whose UUID string equals notifyUuidString goes to
     * notifyCharacteristic, and every other one whose properties equal exactly 16 joins
     * notifyCharacteristics. The first is enabled and characteristicIndex left at 1, so
     * onDescriptorWrite continues with the second.
     */
    public static boolean configureService(BluetoothGatt gatt, String primaryServiceUuidString, String notifyUuidString) {
        notifyCharacteristics.clear();
        characteristicIndex = 0;
        // Null keeps the previous value. Passing the secondary service string also replaces
        // primaryServiceUuidString, which onServicesDiscovered compares against later.
        if (primaryServiceUuidString != null) {
            BleGattManager.primaryServiceUuidString = primaryServiceUuidString;
        }

        if (notifyUuidString != null) {
            BleGattManager.notifyUuidString = notifyUuidString;
        }
        // From here the parameters hold the effective strings, whether passed in or kept from
        // before.
        primaryServiceUuidString = BleGattManager.primaryServiceUuidString;
        notifyUuidString = BleGattManager.notifyUuidString;

        if (gatt != null && !primaryServiceUuidString.isEmpty() && !notifyUuidString.isEmpty()) {
            BluetoothGattService qppService = gatt.getService(UUID.fromString(primaryServiceUuidString));
            if (qppService == null) {
                Log.e(TAG, "Qpp service not found");
                return false;
            } else {
                List characteristics = qppService.getCharacteristics();

                for (int i = 0; i < characteristics.size(); ++i) {
                    BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristics.get(i);
                    if (characteristic.getUuid().toString().equals(notifyUuidString)) {
                        notifyCharacteristic = characteristic;
                    } else if (characteristic.getProperties() == 16) {
                        lastCharacteristic = characteristic;
                        notifyCharacteristics.add(characteristic);
                    }
                }

                // With nothing collected no descriptor write starts, so the chain that ends in
                // setConnectionState(8) never begins from this call.
                if (notifyCharacteristics.size() <= 0) {
                    return false;
                } else if (!enableNotification(gatt, (BluetoothGattCharacteristic) notifyCharacteristics.get(0))) {
                    return false;
                } else {
                    // Only counts the first entry as handled once its descriptor write has
                    // started; on failure the index stays 0.
                    ++characteristicIndex;
                    return true;
                }
            }
        } else {
            Log.e(TAG, "invalid arguments");
            return false;
        }
    }

    /**
     * Puts a five-byte header before dataChunk: byte 19, byte 0, two length bytes, then
     * DebugLog.checksum of the payload. It writes the frame in pieces of at most 20 bytes, each
     * waiting until onCharacteristicWrite confirms the echo or timeoutMillis passes. Any failed
     * write, timeout or mismatch returns false and skips the remaining pieces. Example: a 30-byte
     * payload makes a 35-byte frame, chunkCount (35 + 19) / 20 = 2, pieces of 20 and 15 bytes.
     */
    private boolean sendChunked(byte[] dataChunk) {
        byte lenByte = 19;
        byte zeroByte = 0;
        byte crc = 0;
        int index = 0;
        int dataLen = dataChunk.length;
        byte[] requestBuffer = new byte[dataLen + 5];
        requestBuffer[0] = lenByte;
        requestBuffer[1] = zeroByte;
        byte[] packetLen = ByteUtils.shortToBytes((short) dataLen);
        // The two bytes from ByteUtils.shortToBytes are stored in reverse index order, index 1
        // first.
        requestBuffer[2] = packetLen[1];
        requestBuffer[3] = packetLen[0];
        requestBuffer[4] = (byte) DebugLog.checksum(dataChunk, dataChunk.length);
        System.arraycopy(dataChunk, 0, requestBuffer, 5, dataLen);
        // Sizes the first piece's array: 20 bytes, or the whole frame when it is shorter.
        synchronized (this.lock) {
            if (this.pendingChunk != null) {
                this.pendingChunk = null;
            }

            if (requestBuffer.length >= 20) {
                this.pendingChunk = new byte[20];
            } else {
                this.pendingChunk = new byte[requestBuffer.length];
            }
        }

        //最大传输字节长度为20
        int chunkCount = (requestBuffer.length + 20 - 1) / 20;
        // chunkCount is a ceiling division, so a frame of exactly 20·k bytes gives k pieces with
        // no empty tail.
        int counter = 0;
        while (counter < chunkCount) {
            if (counter == chunkCount - 1) {
                // crc holds the size of the last piece. Zero means the frame is a multiple of 20
                // and the last piece reuses the full 20-byte array. Example: a 15-byte payload
                // makes a 20-byte frame, one piece, crc 0.
                crc = (byte) (requestBuffer.length % 20);
                if (crc == 0) {
                    synchronized (this.lock) {
                        System.arraycopy(requestBuffer, counter * 20, this.pendingChunk, index, 20);
                        // Cleared before each write so an acknowledgement left from an earlier
                        // piece cannot pass this one.
                        writeAck = false;
                    }
                } else {
                    synchronized (this.lock) {
                        if (this.pendingChunk != null) {
                            this.pendingChunk = null;
                        }

                        // The shorter last piece gets its own array, so setValue writes exactly
                        // crc bytes and the acknowledgement's Arrays.equals compares equal
                        // lengths.
                        this.pendingChunk = new byte[crc];
                        System.arraycopy(requestBuffer, counter * 20, this.pendingChunk, index, crc);
                        writeAck = false;
                    }
                }
            } else {
                synchronized (this.lock) {
                    System.arraycopy(requestBuffer, counter * 20, this.pendingChunk, index, 20);
                    writeAck = false;
                }
            }

            // The write and the wait happen while holding the lock that onCharacteristicWrite
            // takes. Its notifyAll cannot run until wait releases the lock, so the acknowledgement
            // is never missed.
            synchronized (this.lock) {
                boolean written;
                UUID serviceUuid = primaryServiceUuid;
                UUID UUID_CHARACTERISTIC_APDU_REQUEST = writeCharacteristicUuid;
                byte[] data = this.pendingChunk;
                if (bluetoothAdapter == null || gatt == null) {
                    DebugLog.debug();
                    written = false;
                } else {
                    written = false;
                    BluetoothGattService gattService = null;
                    BluetoothGattCharacteristic writeChar = null;

                    gattService = gatt.getService(serviceUuid);
                    if (gattService == null) {
                        StringBuilder serviceMessage = new StringBuilder("BluetoothGattService NOT found: ");
                        serviceMessage.append(serviceUuid);
                        DebugLog.debug();
                        // A missing service is reported to the listener as state 0, and the send
                        // fails.
                        this.setConnectionState(0);
                        DebugLog.debug();
                    } else {
                        writeChar = gattService.getCharacteristic(UUID_CHARACTERISTIC_APDU_REQUEST);
                        if (writeChar != null) {
                            StringBuilder name = new StringBuilder("writechar: ");
                            name.append(ByteUtils.toHexString(data, data.length));
                            DebugLog.debug();
                            // True from writeCharacteristic only means the write started; the
                            // outcome comes through onCharacteristicWrite.
                            if (writeChar.setValue(data) && gatt != null) {
                                written = gatt.writeCharacteristic(writeChar);
                            }
                        } else {
                            StringBuilder characteristicMessage = new StringBuilder("BluetoothGattCharacteristic NOT found: ");
                            characteristicMessage.append(UUID_CHARACTERISTIC_APDU_REQUEST);
                            DebugLog.debug();
                        }
                    }
                }

                if (written) {
                    try {
                        // Releases lock while waiting; returns on notifyAll from
                        // onCharacteristicWrite or after timeoutMillis, 3000 ms unless changed.
                        this.lock.wait(this.timeoutMillis);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }

                    // Still false after a timeout or a mismatched echo, so the frame is abandoned
                    // part-way.
                    if (!writeAck) {
                        return false;
                    }
                    ++counter;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Forwards the state on the calling thread, which for most calls is the GATT callback thread.
     */
    final void setConnectionState(int state) {
        this.connectionState = state;
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(state);
        }
    }

    /**
     * Calls BluetoothGatt's non-public refresh method by reflection; any lookup or call failure is
     * swallowed and yields false.
     */
    static boolean refreshGattCache(BluetoothGatt gatt) {
        try {
            Method localMethod = gatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                return ((Boolean) localMethod.invoke(gatt, new Object[0])).booleanValue();
            }
        } catch (Exception localException) {
            String str = TAG;
            DebugLog.info();
        }
        return false;
    }

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * Sends dataBuffer, then polls every 10 ms until the reply is complete, the link drops or
     * timeoutMillis passes. Each outcome has its own code: 45073 send failed, 45063 disconnected,
     * 45064 no complete reply, otherwise 0 or FrameParser's status. The reply reaches resp by
     * reference to receiveBuffer.buffer, not as a copy.
     */
    public final int sendAndReceive(byte[] dataBuffer, ResponseBuffer resp, long timeoutMillis) {
        // Reset before sending so a reply finished earlier cannot end this wait.
        this.dataState = ReceiveState.STATE_NO_DATA;
        DebugLog.debug();
        if (sendChunked(dataBuffer)) {
            DebugLog.debug();
            long _timeoutMillis = System.currentTimeMillis() + timeoutMillis;
            while (System.currentTimeMillis() < _timeoutMillis && !this.dataState.a(ReceiveState.STATE_FINISHED) && this.connected) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
            // Checked before the finished state, so a disconnect wins even if a reply completed in
            // the same interval.
            if (!this.connected) {
                return 45063;
            }
            DebugLog.debug();
            if (dataState.a(ReceiveState.STATE_FINISHED)) {
                DebugLog.debug();
                resp.data = this.receiveBuffer.buffer;
                resp.offset = 0;
                resp.flag = this.receiveBuffer.type;
                resp.limit = this.receiveBuffer.dataLength;
                // Back to no-data so the next notification starts a new frame instead of
                // appending.
                this.dataState = ReceiveState.STATE_NO_DATA;
                byte[] info = resp.data;
                String str = "";
                long length = receiveBuffer.dataLength;
                // Builds an uppercase hex string, two characters per byte, over the declared reply
                // length.
                for (int i = 0; i < length; i++) {
                    String strTmp = Integer.toHexString(info[i] & 0xFF);
                    if (strTmp.length() == 1) {
                        strTmp = '0' + strTmp;
                    }
                    str += strTmp.toUpperCase();
                }
                DebugLog.debug();

                byte[] buffer = new byte[10];
                buffer[4] = resp.flag;
                if (resp.data == null) {
                    return 45065;
                } else {
                    // Every byte adds two characters, so this matches only a two-byte reply.
                    // Example: bytes C0 01 give "C001", prefix "C00", so FrameParser.parseStatus
                    // decides; bytes 12 34 give "1234" and 0 is returned.
                    if (str.length() <= 4 && str.length() >= 3) {
                        str = str.substring(0, 3);
                        if (!str.equals("C00")) {
                            return 0;
                        }
                        return FrameParser.parseStatus(resp.data, 0, receiveBuffer.dataLength);
                    }
                    return 0;
                }
            } else {
                DebugLog.debug();
                DebugLog.debug();
                // Clearing the shared GlobalState.connected flag also makes
                // onCharacteristicChanged ignore later packets.
                GlobalState.connected = false;
                return 45064;
            }
        }
        return 45073;
    }

    public final void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Called from onDescriptorWrite. While entries remain it enables the next and advances
     * characteristicIndex. Once the index equals the list size it marks services ready and resets
     * discoverRetryCount, and if GlobalState.connected is false, sets connected and reports state
     * 8. Example: with three entries, configureService enables index 0 and the next three
     * descriptor callbacks handle 1, 2, then the ready branch. An enable returning false gets no
     * callback, so the chain stops.
     */
    public final boolean enableNextCharacteristic(BluetoothGatt gatt) {
        if (characteristicIndex == notifyCharacteristics.size()) {
            servicesReady = true;
            discoverRetryCount = 0;
            DebugLog.debug();
            StringBuilder message = new StringBuilder("WDConstant.conFlag: ");
            message.append(GlobalState.connected);
            DebugLog.debug();
            if (!GlobalState.connected) {
                DebugLog.debug();
                connected = true;
                setConnectionState(8);
            }
            return true;
        } else {
            return enableNotification(gatt, (BluetoothGattCharacteristic) notifyCharacteristics.get(characteristicIndex++));
        }
    }

    /**
     * Returns false when the device lacks the BLE feature or no adapter exists. The manager is
     * cached but the adapter is fetched on every call, so a call after close restores both.
     */
    public final boolean initBluetooth(Context context) {
        this.context = context;
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            DebugLog.debug();
            return false;
        } else {
            if (bluetoothManager == null) {
                bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    DebugLog.debug();
                    return false;
                }
            }
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                DebugLog.debug();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Needs initBluetooth first. The new handle replaces the static gatt, including one opened by
     * another instance, and autoConnect false makes a direct attempt. getRemoteDevice throws
     * IllegalArgumentException for a malformed address. State 1 is reported once the attempt has
     * started; the outcome arrives in onConnectionStateChange.
     */
    public final boolean connect(String address) {
        if (bluetoothAdapter != null && address != null) {
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
            if (bluetoothDevice == null) {
                DebugLog.info();
                return false;
            } else {
                DebugLog.info();
                gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
                deviceAddress = address;
                setConnectionState(1);
                return true;
            }
        } else {
            DebugLog.info();
            return false;
        }
    }

    /**
     * The handle is not closed here; onConnectionStateChange closes it when it sees the
     * disconnected state.
     */
    public final void disconnect() {
        if (bluetoothAdapter != null && gatt != null) {
            if (gatt != null) {
                this.setConnectionState(10);
                gatt.disconnect();
            }
        } else {
            DebugLog.debug();
        }
    }

    /**
     * Also drops the adapter and manager, so connect returns false until initBluetooth runs again.
     */
    public final void close() {
        if (gatt == null) {
            return;
        }

        gatt.close();
        gatt = null;
        bluetoothAdapter = null;
        bluetoothManager = null;
    }
}
