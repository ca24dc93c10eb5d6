/*
 * Receives BleScanner events: each accepted device, a missing adapter, scan start, and the device
 * list when scanning stops.
 */
package cn.com.ellazo;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface ScanListener {
	void onDeviceFound(BluetoothDevice bluetoothDevice);

	void onScanFailed();

	void onScanStarted();

	void onScanStopped(List list);
}
