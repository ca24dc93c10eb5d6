package com.brinevik.mobile.h5core.offline.check;

import android.os.Handler;
import android.os.Looper;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.h5core.offline.entity.OfflinePackageList;
import com.brinevik.mobile.h5core.offline.utils.OfflineLog;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

/**
 * 默认离线包检查服务
 */
public class DefaultCheckService implements ICheckService {
	/**
	 * 执行检查的间隔：10分钟
	 */
	public static final int DEFAULT_INTERVAL = 10 * 60 * 1000;
	/**
	 * 获取离线包信息的URL
	 */
	public final static String DEFAULT_PACKAGE_INFO_URL = "/common/getOfflinePackages.do";

	/**
	 * Handler用于执行定时检查任务
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 是否在执行
	 */
	private boolean running = false;
	/**
	 * 检查监听者
	 */
	private IPackageCheckListener listener;
	/**
	 * 运行的任务
	 */
	private Runnable checkRunnable;
	/**
	 * 远程请求离线包信息的URL
	 */
	private String packageInfoUrl;
	/**
	 * 执行检查的间隔
	 */
	private int checkInterval;

	/**
	 * 构造函数
	 */
	public DefaultCheckService(String packageInfoUrl) {
		this(packageInfoUrl, DEFAULT_INTERVAL);
	}

	/**
	 * 构造函数
	 */
	public DefaultCheckService(String packageInfoUrl, int interval) {
		this.packageInfoUrl = packageInfoUrl;
		this.checkInterval = interval;
		// The same Runnable instance is posted every time, so removeCallbacks in stop() can cancel
		// whichever check is pending, whether a retry or the next regular check.
		this.checkRunnable = new Runnable() {

			@Override
			public void run() {
				checkOfflinePackages();
			}
		};
	}

	/**
	 * 连接远程服务检查是否有更新<br>
	 * 如果有更新，会回调{@link #listener}; 如果连接失败，则隔5秒再调一次（最多重试5次）
	 */
	private void checkOfflinePackages() {
		OfflineLog.d("OfflineLog", "[version-check] 执行缓存更新检查 (%s)",
				packageInfoUrl);

		if (null != listener) {
			listener.onStart(); // 开始检查
		}

		YTRequestParams requestParams = new YTBaseRequestParams(0);
		requestParams.put("DEVICE_ID", AndroidUtil.getDeviceUUID(YTBaseApplication.getInstance()));
		requestParams.put("APP_VERSION", AndroidUtil.getAppVersion(YTBaseApplication.getInstance()));
		requestParams.put("DEVICE_TYPE", "A"); // A为安卓

		// A fresh random key is made for each request and passed both to the response handler and
		// to post, so each call is decoded with its own key.
		String hashKey = CryptoUtil.genRandomKey();
		final int requestGeneration = generation;
		APPRestClient.post(packageInfoUrl, requestParams,
				new APPResponseHandler<OfflinePackageList>(OfflinePackageList.class, hashKey) {


					@Override
					public void onFailure(String errorCode, String errorMsg) {
						OfflineLog.e("OfflineLog",
								"[version-check] 离线包更新信息请失败, 失败原因：%s",
								errorMsg);

						if (null != listener) {
							listener.onFailure(7001); // 请求失败
						}

						if (!running || requestGeneration != generation) {
							return;
						}

						// At most five retries in a row, 5000 ms apart. After that the counter is
						// reset and the next regular check runs checkInterval ms later.
						if (retryCount < 5) {
							handler.postDelayed(checkRunnable, 5000); // 稍后重新请求
							retryCount++;
						} else {
							retryCount = 0;
							handler.postDelayed(checkRunnable, checkInterval);
						}
					}

					@Override
					public void onSuccess(OfflinePackageList offlineAssets) {
						// The next run of failures gets its full five retries again.
						retryCount = 0; // 重新计算

						OfflineLog.d("OfflineLog",
								"[version-check] 离线包更新信息请求成功");

						if (null != listener) {
							listener.onSuccess(offlineAssets.getList());
						}

						if (!running || requestGeneration != generation) {
							return;
						}

						// A successful check schedules the next regular one, checkInterval ms
						// later (default 10*60*1000 = 600000 ms).
						handler.postDelayed(checkRunnable, checkInterval);
					}

				}, hashKey);
	}

	/**
	 * Counts consecutive failed requests since the last success. It is shared by all requests of
	 * this service.
	 */
	private int retryCount = 0;

	/**
	 * Increased on every stop(), so callbacks of requests sent before it schedule nothing.
	 */
	private int generation = 0;

	/**
	 * 注册检查监听者
	 */
	@Override
	public void registerCheckListener(IPackageCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * 启用服务
	 */
	@Override
	public void start() {
		// This guard keeps a second start() from posting the runnable again, which would run two
		// parallel check chains.
		if (running == false) {
			running = true;
			OfflineLog.d("OfflineLog",String.format("[version-check] 开启缓存更新检测服务"));
			handler.post(checkRunnable);
		}
	}

	/**
	 * 停用服务
	 */
	@Override
	public void stop() {
		OfflineLog.d("OfflineLog", String.format("[version-check] 关闭缓存更新检测服务"));
		// This removes only queued posts. A request already sent still calls back, but its handler
		// sees the changed generation and posts nothing.
		handler.removeCallbacks(checkRunnable);
		generation++;

		// 状态
		running = false;
	}
}
