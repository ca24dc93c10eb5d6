/*
 * Receives the Android GATT callbacks for one BleGattManager and drives its shared state. It
 * retries failed connections, starts service discovery, advances the notification chain,
 * acknowledges written pieces and reassembles notified packets into receiveBuffer. It writes the
 * manager's fields directly, taking owner.lock only around writeAck. Completion reaches
 * sendAndReceive through dataState and connected; other results leave as broadcast Intents,
 * GlobalState flags and listener state codes.
 */
package com.ixreno.sdk.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.SystemClock;

import cn.com.ellazo.ByteUtils;
import cn.com.ellazo.GlobalState;

import com.ixreno.sdk.util.DebugLog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

final class GattEventHandler extends BluetoothGattCallback {
    final BleGattManager owner;

    GattEventHandler(BleGattManager owner) {
        this.owner = owner;
    }

    /**
     * Status 133 is handled before newState is examined: up to six reconnects, each after a 500 ms
     * pause and a cache refresh, then teardown. Example: connectRetryCount climbs from 0 to 6 over
     * six retries, and the seventh such status closes the handle and reports state 0.
     */
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        StringBuilder message = new StringBuilder("Connected to GATT server. status=");
        message.append(status).append(", newState=").append(newState);
        DebugLog.debug();
        if (status == 133) {
            // Nothing to retry once close has cleared the handle.
            if (BleGattManager.gatt == null) {
                return;
            }
            message = new StringBuilder("connectRetryTimes = ");
            message.append(BleGattManager.connectRetryCount);
            DebugLog.debug();
            if (BleGattManager.connectRetryCount >= 6) {
                this.owner.close();
                GlobalState.connected = false;
                this.owner.connected = false;
                GlobalState.busy = false;
                // Reset so the next connect gets a full set of retries; service discovery also
                // resets it.
                BleGattManager.connectRetryCount = 0;
                DebugLog.debug();
                this.owner.setConnectionState(0);
                return;
            }

            DebugLog.warn();
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BleGattManager.refreshGattCache(BleGattManager.gatt);
            BleGattManager.gatt.connect();
            ++BleGattManager.connectRetryCount;
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            DebugLog.debug();
            // Marks the link busy before discovery; it is cleared again on disconnect or after the
            // last failed retry.
            GlobalState.busy = true;
            SystemClock.sleep(300L);
            BleGattManager.gatt.discoverServices();
            DebugLog.debug();
            return;
        }

        // Any disconnect closes the handle, clears the shared flags and wakes one thread waiting
        // on GlobalState.lock. Setting owner.connected false ends sendAndReceive's polling with
        // its disconnect code.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            message = new StringBuilder("discoverRetryTimes=");
            message.append(BleGattManager.discoverRetryCount);
            DebugLog.debug();
            message = new StringBuilder("WDConstant.goinDisconnect=");
            message.append(GlobalState.busy);
            DebugLog.debug();
            if (BleGattManager.gatt != null) {
                this.owner.close();
            }
            this.owner.connected = false;
            GlobalState.connected = false;
            GlobalState.busy = false;
            GlobalState.certAlias = null;
            DebugLog.debug();
            if (GlobalState.lock != null) {
                synchronized (GlobalState.lock) {
                    GlobalState.lock.notify();
                }
            }
            // safeCallback hears (20, -1) before the listener receives state 0.
            if (GlobalState.safeCallback != null) {
                GlobalState.safeCallback.onResult(20, -1);
            }
            this.owner.setConnectionState(0);
        }
    }

    /**
     * Known services are configured only after a successful discovery. The status broadcast and
     * the connectRetryCount reset happen either way. A service matching the primary or secondary
     * string goes to configureService with the current notifyUuidString.
     */
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DebugLog.debug();
            List services = BleGattManager.getServices();
            if (services == null) {
                DebugLog.debug();
            } else {
                GattServices.prepare();

                for (Object service : services) {
                    BluetoothGattService gattService = (BluetoothGattService) service;
                    String uuid = gattService.getUuid().toString();
                    if (uuid.equals(BleGattManager.primaryServiceUuidString) || uuid.equals(BleGattManager.secondaryServiceUuidString)) {
                        if (uuid.equals(BleGattManager.primaryServiceUuidString)) {
                            SystemClock.sleep(100L);
                            DebugLog.debug();
                            BleGattManager.configureService(BleGattManager.gatt, BleGattManager.primaryServiceUuidString, BleGattManager.notifyUuidString);
                        } else if (uuid.equals(BleGattManager.secondaryServiceUuidString)) {
                            DebugLog.debug();
                            BleGattManager.configureService(BleGattManager.gatt, BleGattManager.secondaryServiceUuidString, BleGattManager.notifyUuidString);
                        }
                    }
                }
            }
        } else {
            DebugLog.debug();
        }
        Intent intent = new Intent("com.watchdata.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intent.putExtra("com.watchdata.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", status);
        this.owner.context.sendBroadcast(intent);
        BleGattManager.connectRetryCount = 0;
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed read broadcasts nothing.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Intent intent = new Intent("com.watchdata.bluetooth.le.ACTION_DATA_AVAILABLE");
            // The heart-rate value is read as format 17, or 18 when flags bit 0 of the value is
            // set, at offset 1.
            if (BleGattManager.heartRateUuid.equals(characteristic.getUuid())) {
                int flag = 17;
                byte[] hrValue = characteristic.getValue();
                if (hrValue != null && hrValue.length > 0 && (hrValue[0] & 1) != 0) {
                    flag = 18;
                }
                DebugLog.debug();
                int data = characteristic.getIntValue(flag, 1);
                String.format("Received heart rate: %d", Integer.valueOf(data));
                DebugLog.debug();
                String text = String.valueOf(data);
                intent.putExtra("com.watchdata.bluetooth.le.EXTRA_DATA", text);
            } else {
                // A null or empty value still sends the intent, just without EXTRA_DATA.
                byte[] data1 = characteristic.getValue();
                if (data1 != null && data1.length > 0) {
                    String data3 = DebugLog.format(data1);
                    intent.putExtra("com.watchdata.bluetooth.le.EXTRA_DATA", data3);
                }
            }
            this.owner.context.sendBroadcast(intent);
        }
    }

    /**
     * Acknowledges a chunk only if the write succeeded and the echoed value equals pendingChunk
     * byte for byte. Writes to
     * other characteristics never notify, so the sender waits out its timeout.
     */
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        byte[] data = characteristic.getValue();
        UUID uuid = characteristic.getUuid();
        StringBuilder message = new StringBuilder(" - onCharacteristicWrite uuid");
        message.append(uuid.toString());
        message.append("UUID_CHARACTERISTIC_APDU_REQUEST");
        message.append(BleGattManager.writeCharacteristicUuid.toString());
        DebugLog.debug();
        if (!BleGattManager.writeCharacteristicUuid.equals(uuid)) {
            String tag = BleGattManager.TAG;
            DebugLog.warn();
        } else {
            synchronized (this.owner.lock) {
                // A write with no pending piece or a failed status counts as not acknowledged.
                if (this.owner.pendingChunk != null && status == BluetoothGatt.GATT_SUCCESS) {
                    this.owner.writeAck = Arrays.equals(this.owner.pendingChunk, data);
                } else {
                    this.owner.writeAck = false;
                }

                // Wakes sendChunked even on failure, so it returns false at once instead of
                // waiting out its timeout.
                this.owner.lock.notifyAll();
            }
        }
    }

    /**
     * Appends one notified packet to owner.receiveBuffer, but only while GlobalState.connected is
     * true. A packet arriving with remaining 0 is a header: length from bytes 2 and 3, type from
     * byte 4, payload from byte 5. Later packets are raw payload appended at offset. Example: a
     * declared length of 40 arriving as 20, 20 and 5 bytes copies 15, 20 and 5, leaving offset 40,
     * remaining 0 and STATE_FINISHED.
     */
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Bytes 0 and 1 stay zero; only bytes 2 and 3 are filled from the header before
        // ByteUtils.bytesToInt reads the length.
        byte[] value = new byte[4];
        value[0] = 0;
        value[1] = 0;
        value[2] = 0;

        byte[] charValue = characteristic.getValue();
        if (charValue == null) {
            return;
        }

        //hex string data
        ByteUtils.toHexString(charValue, charValue.length);
        DebugLog.debug();

        //在连接状态的时候
        if (GlobalState.connected) {
            // A new frame starts from zeroed counters; otherwise the counters carry over from the
            // previous packet.
            if (this.owner.dataState.a(ReceiveState.STATE_NO_DATA)) {
                this.owner.receiveBuffer.dataLength = 0;
                this.owner.receiveBuffer.position = 0;
                this.owner.receiveBuffer.remaining = 0;
                this.owner.receiveBuffer.offset = 0;
            } else {
                this.owner.dataState.a(ReceiveState.STATE_WAIT_NEXT);
            }

            //第一帧数据
            if (this.owner.receiveBuffer.remaining == 0) {
                // Too short for the header, so the partial frame is dropped.
                if (charValue.length < 5) {
                    discardFrame();
                    return;
                }
                value[2] = charValue[2];
                value[3] = charValue[3];

                this.owner.receiveBuffer.type = charValue[4];

                this.owner.receiveBuffer.remaining = ByteUtils.bytesToInt(value);
                this.owner.receiveBuffer.dataLength = this.owner.receiveBuffer.remaining;

                // The declared length must fit the 512-byte buffer, so a frame carries at most 512
                // payload bytes.
                if (owner.receiveBuffer.remaining < 0 || owner.receiveBuffer.remaining > owner.receiveBuffer.buffer.length) {
                    discardFrame();
                    return;
                }

                // Up to 15 bytes, the whole payload must be in this packet, since a 20-byte packet
                // holds 15 after the header. Bytes beyond the declared length are ignored.
                if (owner.receiveBuffer.remaining <= 15) {
                    if (charValue.length - 5 < owner.receiveBuffer.remaining) {
                        discardFrame();
                        return;
                    }
                    System.arraycopy(charValue, 5, owner.receiveBuffer.buffer, 0, this.owner.receiveBuffer.remaining);
                    owner.receiveBuffer.remaining = 0;
                } else {
                    if (charValue.length - 5 > owner.receiveBuffer.buffer.length) {
                        discardFrame();
                        return;
                    }
                    // Copies all the rest of the packet; if that exceeds the declared length,
                    // remaining goes negative and the frame still counts as finished below.
                    System.arraycopy(charValue, 5, owner.receiveBuffer.buffer, 0, charValue.length - 5);
                    owner.receiveBuffer.remaining = owner.receiveBuffer.remaining - (charValue.length - 5);
                    this.owner.receiveBuffer.offset += charValue.length - 5;
                }
            } else {
                // Keeps offset plus this packet within the buffer before appending.
                if (owner.receiveBuffer.offset < 0 || owner.receiveBuffer.offset > owner.receiveBuffer.buffer.length - charValue.length) {
                    discardFrame();
                    return;
                }
                System.arraycopy(charValue, 0, owner.receiveBuffer.buffer, this.owner.receiveBuffer.offset, charValue.length);
                owner.receiveBuffer.remaining = owner.receiveBuffer.remaining - charValue.length;
                owner.receiveBuffer.offset = owner.receiveBuffer.offset + charValue.length;
            }

            if (this.owner.receiveBuffer.remaining <= 0) {
                this.owner.dataState = ReceiveState.STATE_FINISHED;
            } else if (this.owner.receiveBuffer.remaining > 0) {
                this.owner.dataState = ReceiveState.STATE_WAIT_NEXT;
            }

        }
    }

    /**
     * Advances the enable chain on every descriptor write, whatever its status.
     */
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor mdescriptor, int status) {
        this.owner.enableNextCharacteristic(gatt);
    }

    /**
     * Returns reassembly to waiting for a header packet. sendAndReceive keeps waiting, since it
     * stops only on STATE_FINISHED, a disconnect or its timeout.
     */
    private void discardFrame() {
        this.owner.receiveBuffer.dataLength = 0;
        this.owner.receiveBuffer.position = 0;
        this.owner.receiveBuffer.remaining = 0;
        this.owner.receiveBuffer.offset = 0;
        this.owner.dataState = ReceiveState.STATE_NO_DATA;
    }
}
