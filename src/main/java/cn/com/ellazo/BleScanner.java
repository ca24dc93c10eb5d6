/*
 * Wraps BluetoothAdapter LE scanning. setScanning(true) clears the device list, posts a stop task
 * and starts the scan, while DeviceScanCallback fills foundDevices and ScanTimeoutTask calls
 * setScanning(false) when the delay ends. Stopping removes that task, stops the scan and hands the
 * collected list to the listener.
 */
package cn.com.ellazo;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.mobilekey.ble.util.DebugLog;

import java.util.ArrayList;

/*
 * Scans for BLE devices, optionally filtered by a name fragment, and
 * reports them to a ScanListener. A scan stops itself after a timeout.
 */
public final class BleScanner {
	private Context context;
	ArrayList foundDevices;
	private BluetoothAdapter bluetoothAdapter;
	private Handler handler;
	boolean scanning;
	ScanListener listener;
	private Runnable stopScanTask;
	String deviceNameFilter;
	private BluetoothAdapter.LeScanCallback scanCallback;

	public BleScanner(Context ctx, String deviceNameFilter, ScanListener listener) {
		this.deviceNameFilter = null;
		this.stopScanTask = new ScanTimeoutTask(this);
		this.scanCallback = new DeviceScanCallback(this);
		this.context = ctx;
		this.listener = listener;
		this.deviceNameFilter = deviceNameFilter;
		this.bluetoothAdapter = getAdapter(this.context);
		// Without an adapter the constructor returns before handler and foundDevices exist, so
		// setScanning needs an adapter to have been found.
		if (this.bluetoothAdapter == null) {
			if (this.listener != null) {
				this.listener.onScanFailed();
			}
			return;
		}
		this.handler = new Handler();
		this.foundDevices = new ArrayList();
	}

	public static BluetoothAdapter getAdapter(Context ctx) {
		BluetoothManager bm = (BluetoothManager) ctx.getSystemService("bluetooth");
		if (bm == null) {
			return null;
		}
		return bm.getAdapter();
	}

	public final void setScanning(boolean enable) {
		this.setScanning(enable, 10000L);
	}

	public final void setScanning(boolean enable, long durationMs) {
		if (enable) {
			this.foundDevices.clear();
			// Durations below 2000 ms are raised to 2000, so a request for 500 gives a 2000 ms
			// scan.
			long duration = Math.max(durationMs, 2000L);
			this.handler.postDelayed(this.stopScanTask, duration);
			this.scanning = true;
			this.bluetoothAdapter.startLeScan(this.scanCallback);
			if (this.listener != null) {
				DebugLog.info();
				this.listener.onScanStarted();
				return;
			}
		} else {
			// The pending stop task is removed here, so it cannot stop a later scan early.
			this.handler.removeCallbacks(this.stopScanTask);
			DebugLog.info();
			this.scanning = false;
			this.bluetoothAdapter.stopLeScan(this.scanCallback);
			if (this.listener != null) {
				this.listener.onScanStopped(this.foundDevices);
			}
		}
	}

	public final boolean isScanning() {
		return this.scanning;
	}

	/**
	 * Clears only the flag; the adapter scan keeps running, and a pending ScanTimeoutTask then
	 * skips its stop because it checks this flag.
	 */
	public final void markNotScanning() {
		this.scanning = false;
	}
}
