/*
 * Posted by BleScanner when a scan starts; it stops the scan and reports the devices only if the
 * scanning flag is still set.
 */
package cn.com.ellazo;

import com.mobilekey.ble.util.DebugLog;

final class ScanTimeoutTask implements Runnable {
	final cn.com.ellazo.BleScanner scanner;

	ScanTimeoutTask(cn.com.ellazo.BleScanner bleScanner) {
		this.scanner = bleScanner;
	}

	@Override
	public final void run() {
		if (this.scanner.scanning) {
			DebugLog.info();
			this.scanner.setScanning(false, 0L);
		}
	}
}
