/*
 * Exposes a page-sharing action to web pages over the JavaScript bridge under the name
 * "sharePages". execute parses a JSON body into a title, text, link and image, builds a page share
 * model and opens a SharePopupWindow at the bottom of the web view with the requested platforms.
 * The page hears the outcome later through platformListener, which replies with the callback and
 * callbackId saved by the latest execute call.
 */
package com.brinevik.mobile.biz.share.android.plugin;

import android.app.Activity;
import android.view.Gravity;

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
 * 分享插件
 */
public class SharePlugin extends YTBasePlugin {
	
	private final String shareType = "sharePages";
	
	private SharePopupWindow popupWindow;
	
	/**
	 * Set by each execute before the popup opens and read with callbackId by platformListener when
	 * the share ends; a newer execute replaces both.
	 */
	private WVJBResponseCallback callback;
	
	private String callbackId;
	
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

		// A missing WeChat client gets its own message; any other error appends the throwable's
		// message to the failure text.
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// 分享失败
			if(arg2 instanceof WechatClientNotExistException){
				callback.onCallback(callbackId, buildResult("0", "分享失败,请安装微信客户端"));
			}else{
				callback.onCallback(callbackId, buildResult("0", "分享失败，" + arg2.getMessage()));
			}
		}
	};
	
	/**
	 * Builds the reply string sent to the page, an object with STATUS and MSG keys; status "1"
	 * marks success, "0" marks cancel or failure.
	 */
	private String buildResult(String status, String msg){
		JSONObject obj = new JSONObject();
		try{
			obj.put("STATUS", status);
			obj.put("MSG", msg);
		}catch(Exception e){
			Logs.e("Exception", e.getMessage(), e);
		}
		return obj.toString();
	}
	
	public SharePlugin(Activity context, WebViewJavascriptBridgeClient bridge) {
		super(context, bridge);
	}
	
	
	@Override
	public void execute(String body, WVJBResponseCallback callback) {
		this.callback = callback;
		try {
			// Malformed JSON throws here and is only logged below, so no callback reaches the
			// page.
			JSONObject obj = new JSONObject(body);
			String showTypes = obj.optString("type", "");
			callbackId = obj.optString("callback");
			String title = obj.optString("title");
			String text = obj.optString("content");
			String url = obj.optString("hrefUrl");
			String img = obj.optString("imgUrl");
			// An absent or empty type gives a null array, so the popup shows its default list.
			String[] types = showTypes.length() == 0 ? null : showTypes.split(",");
			ShareModel model = ShareModel.createPageMode(title, text, url, img, true);
			showShare(model, types);
		} catch (Exception e) {
			Logs.e("Exception", e.getMessage(), e);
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
		// The popup is anchored to the bridge's web view, at the bottom and horizontally centred
		// with no offset.
		popupWindow.showAtLocation(bridge.getWebView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
