/*
 * Captures the whole web page as a bitmap and offers it for sharing, registered on the bridge as
 * "shareReceipt". execute reads the platform list and callback id, draws the web view's full
 * content height into a new bitmap, wraps it in a bitmap share model, then opens a
 * SharePopupWindow at the bottom of the web view. Capture failures and exceptions reply to the
 * page at once with status "0"; otherwise the result arrives later through platformListener, using
 * the callback and callbackId set by the latest execute.
 */
package com.brinevik.mobile.biz.share.android.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.brinevik.mobile.biz.share.android.widget.SharePopupWindow;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.sharemob.entity.ShareModel;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 截取Webview长图，分享插件
 */
public class ShareReceiptPlugin extends YTBasePlugin {
	
	private SharePopupWindow popupWindow;

	/**
	 * Overwritten by each execute; platformListener reads this and callbackId when the share ends.
	 */
	private WVJBResponseCallback callback;

	private String callbackId;
	
	private final String shareType = "shareReceipt";

	private PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// 取消
			callback.onCallback(callbackId, buildResult("0", "分享取消"));
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// 分享成功
			callback.onCallback(callbackId, buildResult("1", "分享成功"));
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// 分享失败
			if (arg2 instanceof WechatClientNotExistException) {
				callback.onCallback(callbackId, buildResult("0", "分享失败,请安装微信客户端"));
			} else {
				callback.onCallback(callbackId,
						buildResult("0", "分享失败，" + arg2.getMessage()));
			}
		}
	};

	public ShareReceiptPlugin(Activity context,
			WebViewJavascriptBridgeClient bridge) {
		super(context, bridge);
	}

	/**
	 * 截取Webview
	 */
	private Bitmap captureWebView() {
		try {
			WebView webView = bridge.getWebView();
			if (webView != null) {
				float scale = webView.getScale();
				// Content height is in CSS pixels, so it is scaled to screen pixels and rounded,
				// e.g. 1001 × 1.5 = 1501.5, plus 0.5 gives 1502; the width stays the view's
				// current width, so only the height reaches past the screen.
				int height = (int) (webView.getContentHeight() * scale + 0.5);
				Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), height,
						Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				webView.draw(canvas);
				return bitmap;
			}
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		}
		// Null means there was no web view or the capture failed, e.g. a zero width makes
		// createBitmap throw.
		return null;
	}

	private String buildResult(String status, String msg) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("STATUS", status);
			obj.put("MSG", msg);
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
		}
		return obj.toString();
	}

	@Override
	public void execute(String body, WVJBResponseCallback callback) {
		this.callback = callback;
		try {
			JSONObject obj = new JSONObject(body);
			String showTypes = obj.optString("type", "");
			// Read before the capture so the failure replies below carry this request's id; if
			// parsing the body throws first, the catch uses whatever id an earlier call left.
			callbackId = obj.optString("callback");
			// An absent or empty type gives a null array, so the popup shows its default list.
			String[] types = showTypes.length() == 0 ? null : showTypes.split(",");
			Bitmap bitmap = captureWebView();
			// With no bitmap nothing is shown and the page gets a failure callback.
			if (bitmap != null) {
				ShareModel model = ShareModel.createBitMapMode(bitmap);
				// Frees the capture's pixel memory once the model has been built and before the
				// popup is shown.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				showShare(model, types);
			} else {
				callback.onCallback(callbackId, buildResult("0", "分享失败"));
			}
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
			// Any exception here answers the page right away with a failure, instead of waiting
			// for platformListener.
			callback.onCallback(callbackId, buildResult("0", "分享失败"));
		}
	}

	@Override
	public String pluginName() {
		return shareType;
	}
	
	@SuppressWarnings("deprecation")
	public void showShare(ShareModel shareModel, String[] types) {
		
		popupWindow = new SharePopupWindow(activity);
		popupWindow.setPlatformActionListener(platformListener);
		popupWindow.setShareModel(shareModel);
		popupWindow.setupView(types);
		popupWindow.showAtLocation(bridge.getWebView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
