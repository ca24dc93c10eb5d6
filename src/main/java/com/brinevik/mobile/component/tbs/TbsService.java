/*
 * Drives download, install and initialization of the X5 core through QbSdk and reports each step
 * as a TbsState to one listener. The constructor registers a TbsListener whose callbacks only post
 * Handler messages, so listener calls for download and install run on the thread that built this
 * object. initQbSdk reports INITIALED at once if the core is already initialized. Otherwise it
 * stops any download and calls initX5Environment, whose preInitCallback reports the result. The
 * progress field ties these together: -1 when no download is known to be running, else the last
 * percentage.
 */
package com.brinevik.mobile.component.tbs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.brinevik.mobile.component.logging.Logs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class TbsService {

	private final String tag = getClass().getSimpleName();
	private Context context;
	private TbsStateListener listener;
	/**
	 * Set by onDownloadProgress and reset to -1 by finish flag 100; initQbSdk only reports
	 * INITIALED while it is negative.
	 */
	private int progress = -1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Mapping: 1 to DOWNLOADING, 2 re-runs initQbSdk, 3 to DOWNLOADED, 4 to FAILURE, 5 to
			// FAIL_NOT_WIFI. Messages 6 and 7 from the listener fall to default and also become
			// FAILURE. arg1 and arg2 pass through as downCode and progress.
			switch (msg.what) {
			case 1:
				if (listener != null) {
					listener.onTbsState(TbsState.DOWNLOADING, msg.arg1, msg.arg2);
				}
				break;
			case 2:
				initQbSdk();
				break;
			case 3:
				if (listener != null) {
					listener.onTbsState(TbsState.DOWNLOADED, msg.arg1, msg.arg2);
				}
				break;
			case 4:
				if (listener != null) {
					listener.onTbsState(TbsState.FAILURE, msg.arg1, msg.arg2);
				}
				break;
			case 5:
				if (listener != null) {
					listener.onTbsState(TbsState.FAIL_NOT_WIFI, msg.arg1, msg.arg2);
				}
				break;
			default:
				if (listener != null) {
					listener.onTbsState(TbsState.FAILURE, msg.arg1, msg.arg2);
				}
				break;
			}
		}

	};

	public TbsService(Context context, TbsStateListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		QbSdk.setTbsListener(new TbsListener() {

			@Override
			public void onDownloadProgress(int progress) {
				Logs.d(tag, "onDownloadProgress: " + progress);
				TbsService.this.progress = progress;
				// Example: progress 42 reaches the listener as DOWNLOADING with downCode -1 and
				// progress 42.
				Message message = handler.obtainMessage(1, -1, TbsService.this.progress);
				message.sendToTarget();
			}

			@Override
			public void onDownloadFinish(int flag) {
				Logs.d(tag, "onDownloadFinish: " + flag);
				Message message;
				// Flag 100 resets progress before building the message, so DOWNLOADED carries -1
				// and a later initQbSdk on an initialized core reports INITIALED. Flag 120 posts
				// what 4 with no args, so downCode and progress arrive as 0.
				switch (flag) {
				case 100:
					progress = -1;
					message = handler.obtainMessage(3, flag, progress);
					break;
				case 120:
					message = handler.obtainMessage(4);
					break;
				case 111:
					message = handler.obtainMessage(5, flag, progress);
					break;
				default:
					message = handler.obtainMessage(6, flag, progress);
					break;
				}
				message.sendToTarget();
			}

			@Override
			public void onInstallFinish(int flag) {
				Logs.d(tag, "onInstallFinish: " + flag);
				// Any flag other than 200 becomes FAILURE through message 7. Flag 200 re-runs
				// initQbSdk on the handler thread after 1000 ms.
				if (flag != 200) {
					Message message = handler.obtainMessage(7, flag, progress);
					message.sendToTarget();
				} else {
					handler.sendEmptyMessageDelayed(2, 1000);
				}

			}
		});
	}

	/**
	 * All exceptions, including a missing method "b", are logged and swallowed, so initQbSdk goes
	 * on either way.
	 */
	private void stopTbsDownload() {
		try {
			TbsDownloader.stopDownload();
		    Method m = TbsDownloader.class.getDeclaredMethod("b", Context.class);
            m.setAccessible(true);
            m.invoke(TbsDownloader.class, context);
		} catch (NoSuchMethodException e) {
			Logs.e(tag, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			Logs.e(tag, e.getMessage(), e);
		} catch (InvocationTargetException e) {
			Logs.e(tag, e.getMessage(), e);
		} catch (Exception e) {
			Logs.e(tag, e.getMessage(), e);
		}
	}

	public void initQbSdk() {
		initQbSdk(true);
	}

	public void initQbSdk(boolean skipWifiCheck) {
		// When the core is ready, a call made while a download is still recorded stays silent.
		if (QbSdk.isTbsCoreInited()) {
			Logs.d(tag, "initQbSdk: true");
			if (listener != null && progress < 0) {
				listener.onTbsState(TbsState.INITIALED, -1, -1);
			}
			return;
		}
		// Stopping first keeps a new init from running alongside an earlier download.
		stopTbsDownload();
		// Inverted on purpose of the call sites: true passes false here, and the user-confirmed
		// mobile-data path passes false, which passes true.
		QbSdk.setDownloadWithoutWifi(!skipWifiCheck);
		QbSdk.initX5Environment(context, preInitCallback);
	}

	public boolean isInited() {
		return QbSdk.isTbsCoreInited();
	}

	QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
		@Override
		public void onCoreInitFinished() {
			Logs.d(tag, "onCoreInitFinished: ");
		}

		@Override
		public void onViewInitFinished(boolean inited) {
			Logs.d(tag, "onViewInitFinished: " + inited + "|" + QbSdk.getTBSInstalling());
			// If the view did not initialize but an install is under way, initQbSdk runs again and
			// loops through this callback until the core is ready or init fails. Otherwise FAILURE
			// is sent with downCode -1 and the last progress.
			if (inited) {
				listener.onTbsState(TbsState.INITIALED, -1, -1);
			} else if (QbSdk.getTBSInstalling()) {
				initQbSdk();
			} else {
				listener.onTbsState(TbsState.FAILURE, -1, progress);
			}
		}
	};
}
