/*
 * Adds each LE device seen for the first time to the scanner's foundDevices and reports it to the
 * listener, provided it passes the name filter.
 */
package cn.com.ellazo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.mobilekey.ble.util.DebugLog;

final class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
	final BleScanner scanner;

	DeviceScanCallback(BleScanner bleScanner) {
		this.scanner = bleScanner;
	}

	@Override
	public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
		String str = "DEVICENAME:" + bluetoothDevice.getName();
		DebugLog.verbose();
		String str2 = "DEVICENAME:" + bluetoothDevice.getAddress();
		DebugLog.verbose();
		if (!this.scanner.foundDevices.contains(bluetoothDevice)) {
			// A device passes when there is no filter or it reports no name; otherwise its name
			// must contain the filter, so filter ABC accepts ABC-1, drops XYZ and still accepts an
			// unnamed device.
			if (this.scanner.deviceNameFilter == null || bluetoothDevice.getName() == null) {
				this.scanner.foundDevices.add(bluetoothDevice);
				if (this.scanner.listener != null) {
					this.scanner.listener.onDeviceFound(bluetoothDevice);
				}
				return;
			}
			String name = bluetoothDevice.getName();
			if (name.contains(this.scanner.deviceNameFilter)) {
				this.scanner.foundDevices.add(bluetoothDevice);
				if (this.scanner.listener != null) {
					this.scanner.listener.onDeviceFound(bluetoothDevice);
				}
			}
		}
	}
}
