/*
 * Runs on the looper that ConnectUIEx.connect loops, first dismissing any showing progress dialog.
 * Message 1 records a failed connection and reports "error", 2 and 3 record a connection and
 * report "ok", and every other message, such as the 5 that notifyResult sends, goes on to
 * exitHandler to end the loop.
 */
package cn.com.ellazo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UiMessageHandler extends Handler {
	final ConnectUIEx owner;

	public UiMessageHandler(ConnectUIEx owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		if (ConnectUIEx.progressDialog != null && ConnectUIEx.progressDialog.isShowing()) {
			ConnectUIEx.progressDialog.dismiss();
		}
		if (message.what == 1) {
			GlobalState.connected = false;
			this.owner.notifyResult("error");
		} else if (message.what == 2) {
			GlobalState.connected = true;
			this.owner.notifyResult("ok");
		} else if (message.what == 3) {
			GlobalState.connected = true;
			this.owner.notifyResult("ok");
		} else {
			Message msg = new Message();
			msg.what = 1;
			this.owner.exitHandler.sendMessage(msg);
		}
	}
}
