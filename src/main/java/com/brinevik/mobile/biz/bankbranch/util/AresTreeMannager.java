/*
 * Fetches a province/city area tree from the server and caches it as a Java-serialized file,
 * cacheName plus ".out", in the external storage root. fetchAreaTree posts the query; on success
 * it keeps the ProvinceListVo in provinceList and saves it on a background thread.
 * loadProvinceList reads the file back through loadObject, which resolves only classes that
 * isCacheClass allows.
 */
package com.brinevik.mobile.biz.bankbranch.util;

import android.os.Environment;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.bankbranch.entity.area.CityListVo;
import com.brinevik.mobile.biz.bankbranch.entity.area.ProvinceListVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class AresTreeMannager {

	private String cacheName = "ares_tree";

	private AresTreeMannager() {
		// 避免类在外部被实例化
		cacheName = "ares_tree";
	}

	private static volatile AresTreeMannager instance = null;

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock stops two threads from each creating one.
	 */
	public static AresTreeMannager getInstance() {
		if (instance == null) {
			synchronized (AresTreeMannager.class) {
				if (instance == null) {
					instance = new AresTreeMannager();
				}
			}
		}
		return instance;
	}

	public Object loadObject(String cacheName) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);  
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			File file = new File(sdDir, cacheName + ".out");  

			FileInputStream fInputStrem = null;
			ObjectInputStream oInputStream = null;
			try {
				fInputStrem = new FileInputStream(file);
				oInputStream = new ObjectInputStream(fInputStrem) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						// Every class named in the stream is checked before it is resolved, so a
						// file naming a class outside the allowed packages fails with
						// InvalidClassException.
						if (!isCacheClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "unexpected class in cache");
						}
						return super.resolveClass(desc);
					}
				};
				// The first object in the file is the result; a missing file, a read error or a
				// rejected class instead ends at return null.
				return oInputStream.readObject();
			} catch (IOException | ClassNotFoundException e) {
			} finally {
				try {
					if (fInputStrem != null) {
						fInputStrem.close();
					}
					if (oInputStream != null) {
						oInputStream.close();
					}
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	/**
	 * Accepts a class name by package. Leading '[' markers are stripped, so a one-letter rest is a
	 * primitive array such as "[I"; "[Ljava.lang.String;" loses L and ; to become
	 * java.lang.String.
	 */
	private static boolean isCacheClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("java.lang.")
				|| n.startsWith("java.util.")
				|| n.startsWith("com.brinevik.mobile.biz.bankbranch.entity.")
				|| n.startsWith("com.brinevik.mobile.framework.entity.");
	}

	/**
	 * @param object
	 *            要保存的对象
	 * @return true保存成功；否则，没有保存。
	 */
	public boolean saveObject(Object object) {
		// Returns false when storage is not mounted or writing fails; each save replaces the
		// file's old content.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		boolean result = false;
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			File file = new File(sdDir, cacheName + ".out");

			FileOutputStream fOutputStream = null;
			ObjectOutputStream oOutputStream = null;
			try {
				fOutputStream = new FileOutputStream(file);
				oOutputStream = new ObjectOutputStream(fOutputStream);
				oOutputStream.writeObject(object);
				oOutputStream.flush();
				result = true;
				// true only after writeObject and flush both complete; the finally block still
				// closes both streams.
				return result;
			} catch (IOException e) {
			} finally {
				try {
					if (fOutputStream != null) {
						fOutputStream.close();
					}
					if (oOutputStream != null) {
						oOutputStream.close();
					}
				} catch (IOException e) {

				}
			}
		}

		return result;
	}

	private ProvinceListVo provinceList ;
	CityListVo cityList = null;
	/**
	 * Description:从本地缓存加载地区树
	 * 
	 * @return 缓存的地区树，无缓存时返回null
	 */
	public ProvinceListVo loadProvinceList() {
		provinceList = (ProvinceListVo) loadObject(cacheName);
		return provinceList;
	}

	/**
	 * 判断本地缓存是否合法
	 * 
	 * @return 缓存合法返回true；否则，返回false
	 */
	public boolean isCacheValid() {
		File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		File file = new File(sdDir, cacheName + ".out");
		// A missing file has length 0, so it counts as invalid like any file of 100 bytes or less.
		return file.length() > 100;
	}

	/**
	 * 方便外部手动刷新 获取地区树信息
	 */
	public void refreshAreaTree() {
		fetchAreaTree();
	}

	/**
	 * 获取地区树信息
	 */
	public void fetchAreaTree() {
		String url = ServiceUrlManager
				.getServiceAbsUrl("common/branchesAreaQuery.do");
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("INCORP_NO",
				YTBaseApplication.getInstance().getConfig().getInCorpNo());
		Class<?> cls = ProvinceListVo.class;
		// The same random key goes to both the response handler and the post call.
		String randon = CryptoUtil.genRandomKey();
		APPRestClient.post(url, params, new APPResponseHandler(cls, randon) {

			public void onProvinceLoaded(ProvinceListVo provinceListData) {
				Logs.d("aaa", "========");
				if (provinceListData != null) {
					// The save runs on a new thread, so provinceList is set before the file is
					// written.
					new Thread() {
						@Override
						public void run() {
							saveObject(provinceListData);
						}
					}.start();
					provinceList = provinceListData;
				}
			}

			@Override
			public void onFailure(String statusCode, String errorMsg) {
				Logs.d("aaa", "====onFailure====");
			}

			@Override
			public void onSuccess(Object response) {
				// A null response leaves provinceList unchanged.
				onProvinceLoaded((ProvinceListVo) response);
			}

		}, randon);
	}

}
