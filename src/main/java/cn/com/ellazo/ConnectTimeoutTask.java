/*
 * Runnable that ConnectUIEx posts with the connect timeout; if the key is still not connected and
 * the connect loop is active, it sends message 1, which UiMessageHandler reports as "error".
 */
package cn.com.ellazo;

import android.os.Message;
import android.util.Log;

final class ConnectTimeoutTask implements Runnable {
	final ConnectUIEx owner;

	ConnectTimeoutTask(ConnectUIEx owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (!GlobalState.connected && GlobalState.activeState == 1) {
			Log.d("mylog", "timer OVER;;;;;;;;;;");
			Message timeoutMsg = new Message();
			timeoutMsg.what = 1;
			this.owner.handler.sendMessage(timeoutMsg);
		}
	}
}
