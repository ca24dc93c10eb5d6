/*
 * Turns ResultCallback codes into ConnectUIEx results: 1 marks the key connected and reports "ok"
 * after 100 ms, 2 only waits 500 ms and reports nothing, leaving the timeout or a later code to
 * decide, and any other code marks it disconnected, stops a running scan and reports "error".
 */
package cn.com.ellazo;

import com.mobilekey.ble.util.DebugLog;

final class ConnectResultCallback implements ResultCallback {
	final ConnectUIEx owner;

	ConnectResultCallback(ConnectUIEx owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(int resultCode) {
		if (resultCode == 1) {
			GlobalState.connected = true;
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.owner.notifyResult("ok");
		} else if (resultCode == 2) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
		} else {
			DebugLog.verbose();
			GlobalState.connected = false;
			WDKeyManager mgr = this.owner.keyManager;
			DebugLog.info();
			if (mgr.scanner != null && mgr.scanner.isScanning()) {
				mgr.scanner.setScanning(false);
			}
			this.owner.notifyResult("error");
		}
	}
}
