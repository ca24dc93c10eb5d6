/*
 * Serves WebView requests from offline packages. loadUrl drops the query part, checks the rest
 * against the optional regex filters, and asks the engine for a stream under that key. If a stream
 * comes back, it wraps it with a MIME type guessed from the file extension. When the filters
 * reject the key or the engine has no stream, loadUrl returns null.
 */
package com.brinevik.mobile.h5core.offline.intereceptor;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.brinevik.mobile.h5core.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.mobile.h5core.offline.OfflineEngine;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 离线包的加载拦截器
 */
public class OfflineInterceptor implements H5CacheInterceptor {

	/**
	 * 离线包引擎
	 */
	final OfflineEngine engine;

	// 0. 构造函数 ................................................................................

	/**
	 * 构造函数
	 */
	public OfflineInterceptor(OfflineEngine engine) {
		this.engine = engine;
	}

	// 1. 公共方法 ................................................................................

	private List<String> urlRegexFilters = null;
	/**
	 * A null filter list means every URL is tried against the engine.
	 */
	public void clearUrlInterceptRegexFilters() {
		urlRegexFilters = null;
	}
	@Override
	public WebResourceResponse loadUrl(String url) {
		// 1. 去掉查询参数
		String KEY = stripQuery(url);

		// 2. 拦截KEY
		if (matchesInterceptFilters(KEY)) {
			return buildLocalResponse(KEY);
		}
		return null;
	}
	/**
	 * Each regex must match the whole query-less URL, because Pattern.matches is used; an empty
	 * list intercepts nothing.
	 */
	public void setUrlInterceptRegexFilters(List<String> filters) {
		urlRegexFilters = filters;
	}

	// ================================================================================

	/**
	 * 去掉URL地址中的查询参数，返回KEY
	 * 
	 * @param url
	 * @return KEY
	 */
	private String stripQuery(String url) {
		String KEY = url.split("\\?")[0]; // 去掉参数
		return KEY;
	}

	/**
	 * 检查filters是否包含KEY<br>
	 * 1. 未设置filters时，始终返回true<br>
	 * 2. 否则任一filter匹配即返回true
	 * 
	 * @param KEY
	 * @return true - KEY在filter指定的范围内<br>
	 *         false - 其他
	 */
	private boolean matchesInterceptFilters(String KEY) {
		if (urlRegexFilters == null) {
			return true; // 指定所有的URL地址都拦截
		}

		boolean flag = false;
		// The loop keeps scanning after a match, but the result only depends on whether any filter
		// matched.
		for (int i = 0; i < urlRegexFilters.size(); i++) {
			String f = urlRegexFilters.get(i);
			if (Pattern.matches(f, KEY)) { // 只要有一个匹配，就算通过
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 返回与文件关联的MIME类型
	 * 
	 * @param url
	 */
	private String getMimeType(String url) {
		// The extension is taken from the key, so "…/b.js" gives "js" and its registered MIME
		// type, and an unknown extension yields a null type.
		String prim = MimeTypeMap.getFileExtensionFromUrl(url);

		if (prim != null) {
			String e = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					prim);

			return e;
		}

		return null;
	}

	/**
	 * 根据URL信息返回本地资源信息
	 * 
	 * @param URI
	 */
	private WebResourceResponse buildLocalResponse(String URI) {

		InputStream in = this.engine.loadResource(URI);

		// A missing local file is not an error: the caller gets null and the log records a remote
		// load.
		if (null != in) {
			String mimtype = getMimeType(URI.toString());
			// 构建本地数据资源信息
			return new WebResourceResponse(mimtype, "UTF-8", in);
		} else {
			OfflineLog.d("OfflineLog", "[intercept] 本地缓存文件不存在，远程加载 [%s]", URI);
		}

		return null;
	}
}
