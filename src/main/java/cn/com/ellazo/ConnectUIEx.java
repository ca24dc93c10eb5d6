package cn.com.ellazo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Dialog whose connect method starts a key connection and runs a nested
 * message loop until a result or the connect timeout arrives.
 */
public class ConnectUIEx extends Dialog {
	// Async result exchange box and host activities
	private String result = null;
	private static ConnectUI connectUi;
	private static android.app.Activity ownerActivity;
	private Activity hostActivity;
	private int state = 0;
	String pin = null;
	Handler handler = null;
	Handler exitHandler;
	private Looper looper = null;
	WDKeyManager keyManager = null;
	static ProgressDialog progressDialog;

	public ConnectUIEx(Context ctx) {
		super(ctx);
	}

	/**
	 * Kicks off an async connect and blocks (inside a nested message loop)
	 * until result arrives or the timeout expires.
	 */
	public final String connect(Activity activity) {
		ownerActivity = activity;
		hostActivity = activity;
		state = 0;
		keyManager = WDKeyManager.getInstance(activity);
		// Mark dialog as active
		GlobalState.activeState = 1;
		ConnectTimeoutTask timeoutTask = new ConnectTimeoutTask(this);
		// Built with the no-argument Handler constructor, so it binds to the calling thread's
		// looper, the same one Looper.loop runs below.
		this.exitHandler = new LoopExitHandler(this, timeoutTask);

		// handler on the current looper receives results and timeouts
		this.looper = Looper.myLooper();
		this.handler = new UiMessageHandler(this, this.looper);
		this.cancel();

		// The handler must already exist here, because the connect callback and the
		// already-connected branch both call notifyResult, which posts to it.
		if (!GlobalState.connected) { // start BLE/SDK connect
			keyManager.startConnect(new ConnectResultCallback(this));
		} else
			this.notifyResult("ok");

		Log.d("mylog", "timer" + GlobalState.connectTimeoutMs);
		// Default timeout is 20000 ms; ConnectTimeoutTask reports an error only if still not
		// connected and the dialog is still active.
		handler.postDelayed(timeoutTask, (long) GlobalState.connectTimeoutMs);

		// Blocks this thread. LoopExitHandler throws a RuntimeException to unwind the loop once a
		// result has been handled.
		try {
			Looper.loop();
		} catch (RuntimeException e) {
			// clean exit from the loop via our exitHandler
		}
		// notifyResult stores the value before it posts the exit message.
		return this.result;
	}

	public final void setPin(String pin) {
		this.pin = pin;
	}

	/**
	 * Stores the outcome, then sends message 5. UiMessageHandler passes any message other than 1
	 * to 3 on to exitHandler, which ends the loop.
	 */
	public final void notifyResult(String resultCode) {
		this.result = resultCode;
		Message msg = Message.obtain();
		msg.what = 5;
		this.handler.sendMessage(msg);
	}
	
}
