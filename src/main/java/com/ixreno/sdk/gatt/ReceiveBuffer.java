/*
 * Holds one frame being reassembled: a 512-byte array, the declared length, bytes still expected,
 * the next write offset and the frame's type byte, all advanced by GattEventHandler.
 */
package com.ixreno.sdk.gatt;

final class ReceiveBuffer {
    public byte[] buffer;
    public int dataLength;
    public int position;
    public int remaining;
    public int offset;
    public byte type;
    final BleGattManager owner;
    public int capacity;

    public ReceiveBuffer(BleGattManager owner) {
        this(owner, (byte) 0);
    }

    private ReceiveBuffer(BleGattManager owner, byte type) {
        this.owner = owner;
        this.buffer = new byte[512];
        this.dataLength = 0;
        this.capacity = 512;
        this.position = 0;
        this.remaining = 0;
        this.offset = 0;
    }
}
