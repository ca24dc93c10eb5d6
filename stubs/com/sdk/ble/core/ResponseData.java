package com.sdk.ble.core;

/**
 * Stand-in for the key vendor's BLE SDK (not served): one response frame's payload (data, then
 * SW1 SW2), its length and the checksum byte the key sent with it.
 */
public class ResponseData {
    public byte[] buffer;
    public int length;
    public byte checksum;
}
