/*
 * Ends the nested Looper.loop in ConnectUIEx.connect: on a message while activeState is 1 it
 * clears the state, cancels the pending timeout and throws, and connect catches the exception;
 * later messages are ignored.
 */
package cn.com.ellazo;

import android.os.Handler;
import android.os.Message;

final class LoopExitHandler extends Handler {
	final ConnectUIEx owner;
	private final Runnable timeoutTask;

	LoopExitHandler(ConnectUIEx owner, Runnable cb) {
		this.owner = owner;
		this.timeoutTask = cb;
	}

	@Override
	public final void handleMessage(Message message) {
		if (GlobalState.activeState == 1) {
			GlobalState.activeState = 0;
			this.owner.handler.removeCallbacks(this.timeoutTask);
			throw new RuntimeException();
		}
	}
}
