/*
 * Answers a JavaScript bridge request for a module file's text. execute builds a remote URL from
 * the configured server URL, APP_NAME and FILE_PATH, then passes it with MODULE_ID to
 * OfflineService.loadUrlAysn. Status 1000 reads the content locally through
 * OfflineService.loadResource, and any other status fetches it on a new thread through the
 * FileDownloader. Both routes end in replyWithStream, which replies through the bridge callback
 * with STATUS "1" and DATA, or with STATUS "0".
 */
package com.brinevik.mobile.h5core.offline.plugin;

import android.app.Activity;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.SafeCloseUtils;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.h5core.offline.LoadPackageCallback;
import com.brinevik.mobile.h5core.offline.OfflineService;
import com.brinevik.mobile.h5core.offline.downloader.BaseFileDownloader;
import com.brinevik.mobile.h5core.offline.downloader.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PackageLoadPlugin extends YTBasePlugin {
	private final String moduleName = "getModuleContent";

	private final FileDownloader fileDownloader = new BaseFileDownloader();

	/**
	 * Set to 1 for the local route and 0 for the downloader route, and sent as OFF_LINE in every
	 * reply; it is written only under the plugin's lock.
	 */
	private int offlineState;

	public PackageLoadPlugin(Activity activity, WebViewJavascriptBridgeClient bridgeClient) {
		super(activity, bridgeClient);
	}

	/**
	 * Drains the whole stream into memory and closes it in the finally block, even when read
	 * throws. The bytes become text in the platform default charset through
	 * ByteArrayOutputStream.toString().
	 */
	private String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			SafeCloseUtils.close(is);
		}
		String result = bos.toString();
		SafeCloseUtils.close(bos);
		return result;
	}

	/**
	 * Any exception while building the JSON or inside the callback is swallowed, so in that case
	 * the page gets no reply at all.
	 */
	private void replyFailure(WVJBResponseCallback callback, String tag) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("STATUS", "0");
			jsonObject.put("OFF_LINE", offlineState);
			callback.onCallback(tag, jsonObject);
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * A null stream and an IOException while reading both end in the same STATUS "0" reply.
	 */
	private void replyWithStream(InputStream stream, WVJBResponseCallback callback, String tag) {
		try {
			if (stream != null) {
				replyWithData(readStream(stream), callback, tag);
			} else {
				replyFailure(callback, tag);
			}
		} catch (IOException e) {
			replyFailure(callback, tag);
		}
	}

	private void replyWithData(String data, WVJBResponseCallback callback, String tag) {
		try {
			// Quotes, apostrophes and angle brackets become HTML entities before going into DATA.
			// For example, <a href="x"> arrives as &lt;a href=&quot;x&quot;&gt;.
			String resultData = data.replaceAll("\"", "&quot;")
					.replaceAll("\'", "&#39;")
					.replaceAll("\\<", "&lt;")
					.replaceAll("\\>", "&gt;");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("STATUS", "1");
			jsonObject.put("DATA", resultData);
			jsonObject.put("OFF_LINE", offlineState);
			callback.onCallback(tag, jsonObject);
		} catch (Exception e) {
			//ignore
		}
	}

	@Override
	public void execute(String data, final WVJBResponseCallback callback) {
		String moduleId = null;
		String filePath = null;
		final String tag;
		String appName = null;

		try {
			JSONObject jsonObject = new JSONObject(data);
			moduleId = jsonObject.optString("MODULE_ID");
			jsonObject.optString("FILE_NAME");
			filePath = jsonObject.optString("FILE_PATH");
			tag = jsonObject.optString("CALLBACK");
			appName = jsonObject.optString("APP_NAME");

			final String localPath = filePath;
			// optString gives "" for missing keys, so an absent APP_NAME still builds a URL with
			// an empty segment. For example, server S, app shop and path js/a.js give
			// S/shop/js/a.js where the separator is '/'.
			String urlPath = OfflineService.getEngine().getConfig().remoteServerUrl + File.separator + appName + File.separator + localPath;
			OfflineService.loadUrlAysn(urlPath, moduleId, new LoadPackageCallback() {
				@Override
				public void callback(final String path, int status) {
					if (1000 == status) {
						InputStream stream = OfflineService.loadResource(path);
						// The lock keeps the offlineState write and the reply that reads it
						// together, since a local reply and a downloader-thread reply may run at
						// the same time.
						synchronized (PackageLoadPlugin.this) {
							offlineState = 1;
							replyWithStream(stream, callback, tag);
						}
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								InputStream stream = fileDownloader.loadFromServer(path);
								synchronized (PackageLoadPlugin.this) {
									offlineState = 0;
									replyWithStream(stream, callback, tag);
								}
							}
						}).start();
					}
				}
			});
		} catch (Exception e) {
			// A malformed request is only logged here, and the JS callback gets no answer.
			Logs.e("Exception", e.getMessage(), e);
		}
	}


	@Override
	public String pluginName() {
		return moduleName;
	}
}
