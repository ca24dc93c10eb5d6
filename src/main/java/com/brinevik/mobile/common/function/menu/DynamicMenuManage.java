/*
 * Keeps one process-wide menu manager that fetches the full menu list from the server, stores it
 * in a local database through DynamicMenuDao, and answers later queries from that database.
 * loadMenus asks ConfigManager whether the stored menu config needs an update. Only then does it
 * post a request, whose success path clears and rewrites the stored menus. The single stored
 * LoadMenuCallback is told when loading ends on every path. Read methods return DAO results,
 * several of them sorted by DynamicMenuSortUtil, while favourites are filtered and ordered in
 * memory. Menu taps go to the IMenuProcessor set last, if any.
 */
package com.brinevik.mobile.common.function.menu;

import android.content.Context;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuList;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.listener.IMenuProcessor;
import com.brinevik.mobile.common.function.menu.sqlite.DBConfig;
import com.brinevik.mobile.common.function.menu.sqlite.DBConstans;
import com.brinevik.mobile.common.function.menu.sqlite.DBHelper;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 手机菜单获取管理
 */
public class DynamicMenuManage {
	private static DynamicMenuManage instance;

	private DynamicMenuDao dao;

	private Context context;

	/**
	 * 菜单点击事件处理实例
	 */
	private IMenuProcessor menuProcessor = null;

	/**
	 * 加载菜单回调接口
	 */
	private LoadMenuCallback loadCallback;

	/**
	 * 加载菜单回调接口
	 */
	public interface LoadMenuCallback {
		/**
		 * 加载菜单完成回调
		 */
		void onLoadFinished();
	}

	/**
	 * 获得动态菜单管理的单例引用
	 * 
	 * @param context
	 * @return
	 */
	public static DynamicMenuManage getInstance(Context context) {
		// Only the first call builds the instance. Later calls ignore their context argument and
		// return the same object, which holds the application context rather than the caller's
		// context.
		if (instance == null) instance = new DynamicMenuManage(context.getApplicationContext());
		return instance;
	}

	private DynamicMenuManage(Context context) {
		this.context = context;
		// The database helper gets its name, version and table-creation SQL before the DAO is
		// created.
		initDbConfig();
		dao = new DynamicMenuDao();
	}
	
	private void initDbConfig() {
		DBConfig.Builder builder = new DBConfig.Builder(context);
		builder.setVersion(DBConstans.version);
		builder.setName(DBConstans.dbName);
		builder.setInitSql(DBConstans.buildCreateTablesSql());
		DBHelper.getInstance().init(builder.build());
	}

	private void requestMenus() {
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("INCORP_NO", YTBaseApplication.getInstance().getConfig().getInCorpNo());
		params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
		params.put("CLIENT_OS", "A");
		params.put("CLIENT_VER", AndroidUtil.getAppVersion(YTBaseApplication.getInstance()));
		// A fresh random key is made for each request and is passed both to the response handler
		// and again to post.
		String key = CryptoUtil.genRandomKey();
		//请求菜单列表
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("commonEm/menuAllListQry.do"), params, new APPResponseHandler(DynamicMenuList.class, key) {

			public void handleMenuList(DynamicMenuList menuList) {
				// 保存配置
				ConfigManager.getInstance().saveConfigVersion("MN", getResponseString());
				if (menuList != null) {
					String iconUrl = menuList.getResourceAddr();
					// The resource address is stored only when non-empty, so an empty value keeps
					// any address saved earlier.
					if (!StringUtil.isEmpty(iconUrl)) SharedPreferenceUtil.setInfoToShared("DYNAMICMENU_ICON_DOWNLOAD_URL", iconUrl); // 保存菜单路径

					// Clear first, then save, in this order, so the stored menus are replaced by
					// this response.
					dao.clearMenus();
					dao.saveMenuList(menuList);
				}
				// Fires on success even when the list is null, so the caller hears back in either
				// case.
				if (loadCallback != null) loadCallback.onLoadFinished();
			}

			@Override
			public void onFailure(String code, String msg) {
				// This one code is only logged. Any other failure also shows the server message in
				// a long toast.
				if ("security.sercret.empty".equals(code)) {
					Logs.d("密钥", msg + "");
				} else {
					ToastTools.showLong(context, msg + "");
					Logs.d("caidanshuju", "===requestMenus==errorMsg=====" + msg + " errorcode :" + code);
				}
				if(loadCallback != null){
					loadCallback.onLoadFinished();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(Object objects) {
				// The handler was built with DynamicMenuList.class, and the result is cast to that
				// type before storing.
				handleMenuList((DynamicMenuList) objects);
			}

		}, key);
	}

	/**
	 * 清空菜单列表
	 */
	public void clearMenus() {
		// This only calls the DAO's clearMenuIdFilter, undoing what removeMenusByClass set.
		dao.clearMenuIdFilter();
	}

	/**
	 * 点击菜单处理
	 * 
	 * @param menu
	 */
	public void processMenu(DynamicMenuVo menu) {
		if (menuProcessor != null && menu != null) {
			menuProcessor.process(menu);
		}
	}

	/**
	 * 设置菜单点击事件处理实例
	 * 
	 * @param processor
	 */
	public void setMenuProcessor(IMenuProcessor processor) {
		menuProcessor = processor;
	}

	/**
	 * 移除不要显示的菜单
	 * 
	 * @param classNo
	 */
	public void removeMenusByClass(String classNo) {
		// Hands the class number to the DAO as its menu id filter. clearMenus resets that filter.
		dao.setMenuIdFilter(classNo);
	}

	/**
	 * 加载手机菜单
	 * @param loadMNParam 菜单加载参数
	 * @param filterMNParam 配置版本检查的键，为空时使用MN
	 * @param callback 加载菜单回调接口
	 */
	public void loadMenus(String loadMNParam, String filterMNParam, LoadMenuCallback callback) {
		// Each call replaces the stored callback, so a request still in flight reports to the
		// latest caller's callback.
		loadCallback = callback;
		// An empty or null filter key falls back to "MN". For example, loadMenus(x, "", cb) checks
		// "MN".
		if (ConfigManager.getInstance().needsMNUpdate(StringUtil.isEmpty(filterMNParam) ? "MN" : filterMNParam)) {
			requestMenus();
		} else {
			// No request is made on this path, and the callback runs at once on the caller's
			// thread.
			if(callback != null)callback.onLoadFinished();
		}
	}

	/**
	 * 保存菜单列表（收藏）
	 * 
	 * @param menuList
	 */
	public void saveMenus(List<DynamicMenuVo> menuList) {
		// A null list is ignored, but an empty list is still passed to the DAO.
		if (menuList == null) return;
		dao.saveFavorMenus(menuList);
	}

	/**
	 * 获得所有菜单列表
	 * 
	 * @return
	 */
	public List<DynamicMenuVo> getAllMenus() {
		return dao.queryFavorMenus();
	}

	/**
	 * 获取指定分类菜单（排序后）
	 * 
	 * @param classNo
	 *            菜单分类号
	 * @return
	 */
	public List<DynamicMenuVo> getSortedMenusByClass(String classNo) {
		List<DynamicMenuVo> menuList = dao.queryClassMenus(classNo);
		// Sorts the DAO's list in place and returns that same list object.
		DynamicMenuSortUtil.sortMenus(menuList);
		return menuList;
	}

	/**
	 * 获取分类菜单为轻松汇的列表
	 * 
	 * @return
	 */
	public List<DynamicMenuVo> getEM01Menus() {
		// Copies the EM01 class menus into a new list without sorting them, so the result is never
		// null even if the DAO returns null.
		List<DynamicMenuVo> menuList = new ArrayList<DynamicMenuVo>();
		List<DynamicMenuVo> tempList = null;
		tempList = dao.queryClassMenus("EM01");
		if (tempList != null) {
			menuList.addAll(tempList);
		}
		return menuList;
	}

	/**
	 * 获取指定分类菜单（排序后）
	 * 
	 * @param classNo
	 *            子分类号
	 * @return
	 */
	public List<DynamicMenuVo> getMenusByClassNo(String classNo) {
		List<DynamicMenuVo> menuList = dao.queryChildMenus(classNo);
		DynamicMenuSortUtil.sortMenus(menuList);
		return menuList;
	}

	/**
	 * 获得子菜单（排序后）
	 * 
	 * @param menuId
	 *            主菜单ID
	 * @return
	 */
	public ArrayList<DynamicMenuVo> getSubMenus(String menuId) {
		// Searches by name with the given menu id, sorts, and then casts. The DAO must therefore
		// return an ArrayList here, or a ClassCastException follows.
		List<DynamicMenuVo> list = dao.searchMenusByName(menuId);
		DynamicMenuSortUtil.sortMenus(list);
		return (ArrayList<DynamicMenuVo>) list;
	}

	/**
	 * 获得收藏的常用菜单（按收藏序号排序，最多4个）
	 */
	public List<DynamicMenuVo> getTopFavorMenus() {
		List<DynamicMenuVo> menuList = new ArrayList<DynamicMenuVo>();
		List<DynamicMenuVo> returnList = new ArrayList<DynamicMenuVo>();
		List<DynamicMenuVo> dataList = dao.queryAllMenus();
		if (dataList != null) {
			for (DynamicMenuVo dto : dataList) {
				// Only an exact, case-sensitive "Y" counts as a favourite.
				if ("Y".equals(dto.getIsFavor())) {
					menuList.add(dto);
				}
			}
		}
		// Example: favourites with favorSort "3", "" and "1" sort as 1, then 3, then the empty one
		// as 100. The loop below keeps only the first four.
		Collections.sort(menuList, new order());
		if (menuList != null && !menuList.isEmpty()) {
			for (int i = 0; i < menuList.size(); i++) {
				if (i < 4) {
					returnList.add(menuList.get(i));
				}
			}

		}
		return returnList;
	}

	 /**
	  * An empty favorSort counts as 100, so it sorts after any smaller value. Values are read as
	  * decimal, so "010" is 10. A non-numeric value throws NumberFormatException.
	  */
	 class order implements Comparator {
		public int compareFavorSort(DynamicMenuVo srcVo, DynamicMenuVo desVo) {
			String srcFavorSort = srcVo.getFavorSort();
			String desFavorSort = desVo.getFavorSort();
			// 如果 收藏序号有空值，默认排在最后
			if (StringUtil.isEmpty(srcFavorSort)) {
				srcFavorSort = "100";
			}
			if (StringUtil.isEmpty(desFavorSort)) {
				desFavorSort = "100";
			}
			// The sign of the difference gives the order: "2" against "7" returns -5, so smaller
			// values come first.
			return Integer.parseInt(srcFavorSort) - Integer.parseInt(desFavorSort);
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			DynamicMenuVo srcVo = (DynamicMenuVo) lhs;
			DynamicMenuVo desVo = (DynamicMenuVo) rhs;
			return compareFavorSort(srcVo, desVo);
		}
	}

	/**
	 * 获得常用菜单搜索列表
	 * 
	 * @return
	 */
	public ArrayList<String> getMenuIds() {
		// Casts the DAO's search history to ArrayList, so the DAO must return one.
		return (ArrayList<String>) dao.querySearchHistory();
	}

	/**
	 * 根据菜单id处理搜索记录
	 * 
	 * @param menuId
	 */
	public void removeMenuById(String menuId) {
		// This passes the id to the DAO's saveSearchHistory.
		dao.saveSearchHistory(menuId);
	}

	/**
	 * 清空常用菜单搜索记录
	 */
	public void resetFavorites() {
		dao.clearSearchHistory();
	}

	/**
	 * 获取主页菜单资源前缀地址
	 */
	public String getIconBaseUrl() {
		// Falls back to the service resource base URL when requestMenus has saved no address. The
		// value is trimmed before it is made absolute.
		String baseUrl = SharedPreferenceUtil.getInfoFromShared("DYNAMICMENU_ICON_DOWNLOAD_URL", ServiceUrlManager.getResourceBaseUrl());
		return ServiceUrlManager.getResourceAbsUrl(baseUrl.trim());
	}

}
