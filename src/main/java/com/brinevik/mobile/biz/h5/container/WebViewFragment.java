/*
 * Hosts an H5 page in a WebView inside a fragment: initView wires the WebView to a jsbridge
 * client, a page-title plugin, a chrome client and its settings, and initData then reads the URL
 * arguments and picks how to load the page. Mall and life-service pages first load a local transit
 * page, fetch signing data from the server, and then run a JavaScript submit function in that page
 * one second later. Some URLs load only after a permission check, whose answer comes back through
 * EventBus and the shared pendingUrl field. EventBus also delivers date-picker show and hide
 * requests and payment URLs, while jumpFlag and isDevMark decide which title bar updateTopBar
 * shows.
 */
package com.brinevik.mobile.biz.h5.container;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.entity.DatePickerEventVo;
import com.brinevik.mobile.biz.h5.entity.DatePickerResultEventVo;
import com.brinevik.mobile.biz.h5.entity.NavsValueAddEntranceVo;
import com.brinevik.mobile.biz.h5.entity.SyncInfoVo;
import com.brinevik.mobile.biz.h5.entity.ThirdPayEvent;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.common.ThirdPlugin;
import com.brinevik.mobile.biz.h5.plugin.topbar.InitPageTitlePlugin;
import com.brinevik.mobile.biz.h5.widget.WebviewTitleBarManager;
import com.brinevik.mobile.common.function.util.NetUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.mapsdk.loc.Location;
import com.brinevik.mobile.component.mapsdk.loc.LocationCache;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.component.permission.PermissonResultEvent;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.datapicker.YTBasePicker;
import com.brinevik.mobile.ytui.widget.datapicker.YTYearPicker;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * H5 页面容器
 */
public class WebViewFragment extends YTBaseFragment {

	RelativeLayout contentLayout;// 内容布局
	private ProgressBar progressBar;// 进度条
	private WebView webView;

	private WebviewTitleBarManager titleBarManager;
	private YTWebViewJsbridgeClient jsbridgeClient;
	/**
	 * 网络加载动态条对象
	 */
	private ProgressDialogListener progressListener;
	/**
	 * Decides which title bar updateTopBar shows. initData first sets it from a webDevMark marker
	 * in the URL, and after a plain load sets it again from whether the URL lies outside the
	 * resource base URL.
	 */
	boolean isDevMark;
	View topBarLayout;
	// 控制返回键功能，默认有返回键功能
	private boolean keyBackEnabled = true;
	
	/**
	 * Default range, current value and pattern for the year picker. An open DatePickerEventVo
	 * replaces all four before showDatePicker reads them.
	 */
	private String startDate = "2016-01";
	private String endDate = "2017-12";
	private String curDate = "2016-06";
	private String dateFormat = "yyyy-MM";

	private LinearLayout dateTitleLayout;
	private TextView dateTitleView;
	private TextView contentTitleView;
	
	private CustomWebChromeClient chromeClient;
	
	private YTYearPicker yearPicker;
	private RelativeLayout thirdTitleLayout;
	private Button thirdTitleLeftButton;
	private TextView thirdTitleText;
	private ImageView closeButton;
	
	/**
	 * isDevMark picks between the regular top bar and the third-party bar with its close button. A
	 * jumpFlag of WRProtocal or WRPrivacy then overrides that choice: the third-party bar shows
	 * with a back button and a fixed title, and the close button is hidden.
	 */
	private void updateTopBar() {
		if (isDevMark) {
			topBarLayout.setVisibility(View.GONE);
			thirdTitleLayout.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		} else {
			topBarLayout.setVisibility(View.VISIBLE);
			thirdTitleLayout.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(jumpFlag) && jumpFlag.equals("WRProtocal")) {
			topBarLayout.setVisibility(View.GONE);
			thirdTitleLayout.setVisibility(View.VISIBLE);
			thirdTitleLeftButton.setVisibility(View.VISIBLE);
			thirdTitleText.setVisibility(View.VISIBLE);
			thirdTitleText.setText("服务协议");
			closeButton.setVisibility(View.GONE);
		} else if (!StringUtil.isEmpty(jumpFlag)
				&& jumpFlag.equals("WRPrivacy")) {
			topBarLayout.setVisibility(View.GONE);
			thirdTitleLayout.setVisibility(View.VISIBLE);
			thirdTitleLeftButton.setVisibility(View.VISIBLE);
			thirdTitleText.setVisibility(View.VISIBLE);
			thirdTitleText.setText("隐私协议");
			closeButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set by loadLifeService from the path= part of the target URL's query. pagePath is sent as
	 * the page parameter of the life-service request.
	 */
	String pathParam;
	String pagePath;
	
	/**
	 * URL held during the permission check. loadUrlWithPermission loads it at once when every
	 * permission is already granted; otherwise onPermissonResultEvent loads it after a successful
	 * request-code-1 result.
	 */
	String pendingUrl;
	
	/**
	 * Checks the storage, phone-state, internet and camera permissions as one set. The request
	 * carries request code 1 and this fragment's hashCode, so the result event can be matched back
	 * to this instance.
	 */
	private void loadUrlWithPermission() {
		String[] mStrings = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE,Manifest.permission.INTERNET, Manifest.permission.CAMERA};
		boolean isHasPermission = PermissionActivity.hasPermissions(activity, mStrings);
        if(isHasPermission) {
        	webView.loadUrl(pendingUrl);
        }else {
		    PermissionActivity.requestPermissionForActivity(activity, false, 1,
		    		mStrings, "开启相机权限", hashCode());
        }
	}
	
	/**
	 * Read from the jumpflag argument in onCreate, before any view exists. updateTopBar compares
	 * it with WRProtocal and WRPrivacy.
	 */
	String jumpFlag;

	/**
	 * Passes result code 0 with no data to the chrome client's chooser handler. This is the same
	 * call onActivityResult makes for request code 1.
	 */
	void resetWebChrome() {
		chromeClient.handleChooserResult(0, null);
	}
	
	/**
	 * Loads the transit page, then posts an empty request to life/topMallSign.do with a fresh
	 * random key given to both the handler and the post call. On success it builds a call to
	 * doWebformSubmitForMall with the customer mobile, the signature and the target URL u, each
	 * escaped for a quoted JavaScript string. On failure it loads u directly, without sign data.
	 */
	public void submitMallSign(String url, final String u) {
		webView.loadUrl(url);

		YTBaseRequestParams params = new YTBaseRequestParams(0);

		String externalKey = CryptoUtil.genRandomKey();

		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("life/topMallSign.do"), params,
				new APPResponseHandler<SyncInfoVo>(SyncInfoVo.class, externalKey) {
					@Override
					public void onSuccess(SyncInfoVo result) {
						Logs.d("success", "onSuccess");
						final String js = "javascript:doWebformSubmitForMall('" + escapeJsString(result.getCUST_MOBILE()) + "','"
								+ escapeJsString(result.getSIGN()) + "','" + escapeJsString(u) + "')";
						
						// The script runs 1000 ms later through the WebView's own handler, so by
						// then the transit page loaded above has had that long to load.
						webView.postDelayed(new Runnable() {
							public void run() {
								webView.loadUrl(js);
							}
						}, 1000);
					}

					@Override
					public void onFailure(String response, String url) {
						Logs.d("success", "onFailure");
						webView.loadUrl(u);
					}
				}, externalKey);
	}

	/**
	 * Turns any value into text for a quoted JavaScript literal; a null value becomes the text
	 * null through String.valueOf. Backslash and both quote marks get a backslash in front.
	 * Control characters below 0x20, angle brackets, percent, ampersand and the two Unicode line
	 * and paragraph separators become a backslash, u and four lowercase hex digits, so '<' (0x3c)
	 * turns into backslash, u, 003c. All other characters pass through unchanged.
	 */
	private static String escapeJsString(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&'
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Loads the transit page, then posts the path taken from u's query as page, together with a
	 * city name, to life/navsValueAddEntrance.do. On success the returned key and data are passed
	 * with u to doWebformSubmitForLifeService after 1000 ms. On failure nothing more happens and
	 * the transit page stays.
	 */
	public void loadLifeService(String url, final String u, boolean tag) {
		// Splitting on ? puts the query at index 1, and anything after a second ? is dropped. For
		// example, u = a?x=1&path=home gives the parts x=1 and path=home, so pagePath becomes
		// home; when several parts contain path=, the last one wins.
		String[] split = u.split("\\?");

		webView.loadUrl(url);

		if (split.length > 1) {
			String paramStr = split[1];

			String[] pStr = paramStr.split("&");
			if (pStr != null && pStr.length > 0) {
				for (int i = 0; i < pStr.length; i++) {
					if (pStr[i].contains("path=")) {
						pathParam = pStr[i];
						pagePath = pStr[i].replace("path=", "");
					}
				}
			}

		}

		YTRequestParams params = new YTBaseRequestParams(0);
		// If no part matched, pagePath keeps its earlier value. On first use that value is null,
		// which the + "" sends as the text null.
		params.put("page", pagePath + "");

		Location lastKnownLocation = null;
		// The location cache is read only when tag is true, because the assignment sits after the
		// && check. With no cached location the city is sent empty.
		if (tag && (lastKnownLocation = LocationCache.getLastKnownLocation()) != null) {
			params.put("cityName", lastKnownLocation.getCity() + "");
		} else {
			params.put("cityName", "");
		}

		String externalKey = CryptoUtil.genRandomKey();

		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("life/navsValueAddEntrance.do"), params,
				new APPResponseHandler<NavsValueAddEntranceVo>(NavsValueAddEntranceVo.class, externalKey) {

					@Override
					public void onSuccess(NavsValueAddEntranceVo result) {
						final String js = "javascript:doWebformSubmitForLifeService('" + escapeJsString(result.getKey()) + "','"
								+ escapeJsString(result.getData()) + "','" + escapeJsString(u) + "')";

						webView.postDelayed(new Runnable() {
							public void run() {
								webView.loadUrl(js);
							}
						}, 1000);
					}

					@Override
					public void onFailure(String url, String token) {
					}
				}, externalKey);
	}

	@Override
	public int getContentLayout() {
		return R.layout.webview;
	}

	/**
	 * Tapping the date title opens the year picker, while the close icon and the third-party back
	 * button both finish the host activity.
	 */
	@Override
	protected void initAction() {
		dateTitleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		thirdTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * Needs initView to have set webView and the title views, and the bundle must carry a non-null
	 * URL because contains is called on it at once. A devMark of OwnMallCity, webShop or
	 * FirstBrush goes through submitMallSign, and any other devMark loads nothing. Without a
	 * devMark and without the webDevMark marker, the URL loads directly, or after the permission
	 * check when it contains .allinfinance.com/evercos. With the marker, NYXLifeService URLs go
	 * through loadLifeService, OwnMallCity URLs through submitMallSign, and all others load
	 * directly.
	 */
	@Override
	protected void initData() {
		// 获取地址参数
		Bundle bundle = getArguments();
		if (bundle != null) {
			String webUrl = bundle.getString("URL");
			Logs.d("webUrl", webUrl);
			isDevMark = webUrl.contains("webDevMark");
			boolean flag = webUrl.contains("NYXLifeService");

			boolean ownMall = webUrl.contains("OwnMallCity");
			boolean locationIno = webUrl.contains("location=true");

			String devMark = bundle.getString("devMark");
			// Defaults to true when absent; false makes onKeyDown swallow the back key.
			keyBackEnabled = bundle.getBoolean("KEYBACK_USE", true);
			if (devMark != null) {
				if (devMark.equals("OwnMallCity") || devMark.equals("webShop") || devMark.equals("FirstBrush")) {
					// 商城：走中间页面
					submitMallSign("file:///android_asset/webfromtransit.html", webUrl);
				}
			} else if (!isDevMark) {
				if (!StringUtil.isEmpty(webUrl) && webUrl.contains(".allinfinance.com/evercos")) {
					pendingUrl = webUrl;
					loadUrlWithPermission();
				} else {
					webView.loadUrl(webUrl);
					Logs.d("webUrl", webUrl);
				}
				// After a plain load, updateTopBar shows the third-party bar for any URL outside
				// the resource base URL.
				isDevMark = !webUrl.contains(ServiceUrlManager.getResourceBaseUrl());
			} else if (!ownMall) {
				if (flag) {
					// 生活服务版：走中间页面
					loadLifeService("file:///android_asset/webfromtransit.html", webUrl, locationIno);
				} else {
					webView.loadUrl(webUrl);
				}
			} else {
				// 网商城：走中间页面
				submitMallSign("file:///android_asset/webfromtransit.html", webUrl);
			}
		}
		// Runs even without arguments; isDevMark then stays false and the regular top bar shows.
		updateTopBar();
	}

	/**
	 * Binds the views and builds the jsbridge client, whose loading callbacks show and hide the
	 * host's progress dialog. The WebView settings below are applied after YTWebViewManage's
	 * initWebSettings, so wherever both touch the same setting, the value set here is the one that
	 * holds.
	 */
	@Override
	protected void initView() {
		topBarLayout = (View) findViewById(R.id.layout_top_bar);
		// titleBarManager stays null when the layout has no top bar view.
		if (topBarLayout != null) {
			titleBarManager = new WebviewTitleBarManager(activity, topBarLayout);
			Drawable drawable = activity.getResources().getDrawable(R.drawable.web_title_back);
			titleBarManager.setLeftButton("", drawable, true, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.finish();
				}
			});
		}

		thirdTitleLayout = (RelativeLayout) findViewById(R.id.webview_3th_title);
		thirdTitleLeftButton = (Button) findViewById(R.id.webview_3th_title_btnTopLeft);
		thirdTitleText = (TextView) findViewById(R.id.webview_3th_title_tvTopTextTitle);
		closeButton = (ImageView) findViewById(R.id.webview_iv_turn_off);
		
		contentLayout = (RelativeLayout) findViewById(R.id.webView_content);

		if (activity instanceof ProgressDialogListener) {
			progressListener = (ProgressDialogListener) activity;
		}
		progressBar = (ProgressBar) findViewById(R.id.pbLoading);
		webView = (WebView) findViewById(R.id.webView);

		// The cast requires the host activity to be a WebViewActivity; any other host throws
		// ClassCastException here.
		jsbridgeClient = new WebViewJsbridgeClient(webView, new H5BaseCacheInterceptor(), new WebViewLoadingCallback() {
			@Override
			public void hideWaitPanel() {
				// Dialog calls are skipped once the activity is finishing.
				if (progressListener != null && !activity.isFinishing()) {
					progressListener.onCancel();
				}
			}

			@Override
			public void showWaitPanel() {
				if (progressListener != null && !activity.isFinishing()) {
					progressListener.onMessage(null);
				}
			}
		}, (WebViewActivity) activity);
		YTWebViewManage webViewManage = new YTWebViewManage(activity, webView, jsbridgeClient, progressBar);
		webViewManage.setCookies(APPRestClient.getCookies());
		InitPageTitlePlugin initPageTitlePlugin = new InitPageTitlePlugin(activity, jsbridgeClient);
		initPageTitlePlugin.setTopBarManage(titleBarManager);
		webViewManage.initWebSettings(initPageTitlePlugin);

		WebSettings ws = webView.getSettings();
		ws.setDomStorageEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);
		ws.setNeedInitialFocus(false);
		// LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setAllowFileAccess(true);
		ws.setAllowContentAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    //混合内容按兼容模式：阻止http脚本，保留图片
		    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		ws.setSavePassword(false);
		ws.setDatabaseEnabled(false);
		ws.setAppCacheEnabled(false);
		ws.setAllowFileAccess(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setDefaultTextEncodingName("utf-8");
		// 设置是否允许跨域访问
		// 这里的修改，无论什么版本，全部都设置为false
		ws.setAllowFileAccessFromFileURLs(false);
		ws.setAllowUniversalAccessFromFileURLs(false);
		ws.setSupportZoom(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setTextZoom(100);
		// 初始化日期控件
		dateTitleLayout = (LinearLayout) findViewById(R.id.ll_webview_title_bar_title_date);// 动态设置日期的布局
		dateTitleView = (TextView) findViewById(R.id.tv_webview_title_bar_title_date);// 动态设置日期
		contentTitleView = (TextView) findViewById(R.id.tv_webview_title_bar_title_content);// 动态设置标题

		// ThirdPlugin is exposed to page JavaScript under the name xxx.
		thirdPlugin = new ThirdPlugin(activity, webView);
		webView.addJavascriptInterface(thirdPlugin, "xxx");
		// Returning false leaves long presses to the WebView's default handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		
		// The chrome client receives this fragment; onActivityResult and resetWebChrome both route
		// chooser results to it.
		chromeClient = new CustomWebChromeClient(activity, this, false);
		webView.setWebChromeClient(chromeClient);
	}

	/**
	 * Request code 1 is consumed by the chrome client's chooser, and all other codes go to the
	 * base fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			chromeClient.handleChooserResult(resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * jumpFlag is read before super.onCreate. On Lollipop and later, whole-document drawing is
	 * switched on whenever arguments exist. That switch is process-wide and has to come before any
	 * WebView is created, so it sits ahead of super.onCreate and view setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle arguments = getArguments();
		if (arguments != null) {
			jumpFlag = arguments.getString("jumpflag");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && arguments != null) {
			WebView.enableSlowWholeDocumentDraw();
		}

		super.onCreate(savedInstanceState);
		// The isRegistered check keeps EventBus from throwing on a second registration of the same
		// subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * An open DatePickerEventVo replaces the picker range, current date and format, shows the date
	 * title with that date and hides the content title. A closed one only swaps the visibility
	 * back and keeps the stored values.
	 */
	@Override
	public void onEvent(Object event) {
		super.onEvent(event);
		// 设置日期显示事件
		if (event instanceof DatePickerEventVo) {
			DatePickerEventVo vo = (DatePickerEventVo) event;
			if (vo.isOpen()) {
				startDate = vo.getStartDate();
				endDate = vo.getEndDate();
				curDate = vo.getCurDate();
				dateFormat = vo.getFormat();

				dateTitleLayout.setVisibility(View.VISIBLE);
				dateTitleView.setText(curDate);
				contentTitleView.setVisibility(View.GONE);
			} else {
				dateTitleLayout.setVisibility(View.GONE);
				contentTitleView.setVisibility(View.VISIBLE);
			}
		}
	}

	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only when a network is available; otherwise the key goes straight to the base
		// class. With key-back disabled the key is swallowed. When the title bar has a left title,
		// that title goes to the page's registered callback instead of closing the page; quick
		// repeats are ignored but still consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && NetUtil.isNetworkAvailable(activity)) {
			if (!keyBackEnabled) {
				return true;
			}
			String leftTitle = titleBarManager.getLeftTitle();
			if (!StringUtil.isEmpty(leftTitle)) {
				if (!isFastDoubleClick()) {
					titleBarManager.getResponseCallback().onCallback(leftTitle);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Matching on hashCode ignores results meant for other instances. For request code 1, success
	 * loads pendingUrl and any other result closes the host activity.
	 */
	@Subscribe
	public void onPermissonResultEvent(PermissonResultEvent event) {
		if (event.mHashcode == hashCode()) {
			// 请求权限 交由[Activity]后又返回的执行结果,需要自己手动判断是否获取权限了
			if (PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC == event.mResutCode) {
				if (1 == event.mRequsetCode) {
					// 已获取权限，加载页面
					webView.loadUrl(pendingUrl);
				}
			} else {
				if (1 == event.mRequsetCode) {
					activity.finish();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public ThirdPlugin thirdPlugin;

	/**
	 * Delivered on the main thread, where WebView calls must run. A non-null ThirdPayEvent makes
	 * the WebView load its pay info as a URL.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void payMemtResutl(ThirdPayEvent mall) {
		if (mall != null) {
			webView.loadUrl(mall.getPayInfo());
		}
	}

	/**
	 * 日期选择器
	 */
	public void showDatePicker() {
		// Each call builds a new picker from the current range and format, starting at curDate. A
		// selection shows a toast, updates the date title and posts a DatePickerResultEventVo with
		// the chosen text. curDate itself is not updated, so the next opening starts from the old
		// value.
		yearPicker = new YTYearPicker(activity, startDate, endDate, dateFormat);
		yearPicker.initDateTimePicker(curDate);
		yearPicker.setPickerSelectedListener(new YTBasePicker.PickerSelectedListener() {
			@Override
			public void selected(YTBasePicker picker, String result) {
				ToastTools.showShort(activity, result);
				dateTitleView.setText(result);

				DatePickerResultEventVo resultEventVo = new DatePickerResultEventVo();
				resultEventVo.setResult(result);
				EventBus.getDefault().post(resultEventVo);
			}
		});
		yearPicker.initWheelTitleTag("年", "月", "日");
		yearPicker.showPicker();
	}
}
