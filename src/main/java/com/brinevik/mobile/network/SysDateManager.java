/*
 * Fetches the server's time from the main service and stores the server-minus-device offset in
 * milliseconds as a static string for other code to read. The singleton's syncDate posts the
 * request and reports through an optional listener. The service base URL must be set first, since
 * the request path is built from it.
 */
package com.brinevik.mobile.network;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.network.entity.SysDateVo;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;

public class SysDateManager {
	/**
	 * Stays "0", or keeps the last good offset, until a sync yields a positive timestamp.
	 */
	public static String H_TIME_OFFSET = "0";
	private static SysDateManager instance;

	/**
	 * 获取单例
	 * 
	 * @return SysDateManager
	 */
	public static SysDateManager getInstance() {
		if (instance == null) {
			synchronized (SysDateManager.class) {
				if (instance == null) {
					instance = new SysDateManager();
				}
			}
		}
		return instance;
	}

	private SysDateManager() {
		super();
	}

	public void syncDate(final ISyncDateListener l) {

		final APPResponseHandler<SysDateVo> apph = new APPResponseHandler<SysDateVo>(SysDateVo.class) {

			@Override
			public void onFailure(String code, String msg) {
				if (null != l) {
					l.onFinish(false);
				}

			}

			@Override
			public void onSuccess(SysDateVo object) {
				String timestamp = object.getTIMESTAMP();
				long serverTime = -1;
				try {
					serverTime = Long.parseLong(timestamp);
				} catch (NumberFormatException e) {
					Logs.e("Exception", e.getMessage(), e);
				}
				// If parsing failed, serverTime stays -1 and the old offset is kept; a server time
				// of 1000500 against a local 1000000 stores "500".
				if (serverTime > 0) {
					StringBuffer sb = new StringBuffer();
					serverTime = serverTime - System.currentTimeMillis();
					sb.append(serverTime);
					if (sb.length() > 0) {
						H_TIME_OFFSET = sb.toString();
					}
				}
				// The listener gets true even when the timestamp was unusable and the offset did
				// not change.
				if (null != l) {
					l.onFinish(true);
				}

			}

		};
		// Resolves to the service base plus a separator plus this relative path.
		String path = ServiceUrlManager
				.getServiceAbsUrl("common/sysDate.do");
		APPRestClient.post(path, "", apph, null);
	}

	public interface ISyncDateListener {
		void onFinish(boolean bool);
	}

}
