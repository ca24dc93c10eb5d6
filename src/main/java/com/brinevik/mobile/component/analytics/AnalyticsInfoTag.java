/*
 * Holds the short field keys and event-type codes used to tag analytics messages, plus a table
 * that maps Android view simple class names to abbreviations. The static block fills that table
 * once during class initialization. getAcronymName refills it lazily if it is ever found missing
 * or empty. Lookups go through that synchronized method, which falls back to the given name when
 * no abbreviation is configured.
 */
package com.brinevik.mobile.component.analytics;

import java.util.HashMap;

/**
 * 上传日志Tag定义，方便各处调用、修改。
 */
public class AnalyticsInfoTag {

	/**
	 * Date pattern from four-digit year through seconds with 24-hour hours, giving a 14-digit
	 * string with no separators.
	 */
	public static final String SIMPLE_DATEFORMAT = "yyyyMMddHHmmss";

	public static final String EVENT_ID = "eid";
	public static final String PAGE_ID = "pid";
	/**
	 * Several keys share names with AnalyticsConfig fields (CHANNEL_ID, BANK_CODE, USER_ID,
	 * SESSION_ID, START_ID, START_TIME, ADDRESS). This class holds only the key strings, while
	 * AnalyticsConfig holds the current values under the same names.
	 */
	public static final String CHANNEL_ID = "ci";
	public static final String BANK_CODE = "bc";
	public static final String USER_ID = "uid";
	public static final String CLICK_VIEW_PAGE = "cvpp";
	public static final String DURING_TIME = "drt";
	public static final String CRASH_TIME = "ctm";
	public static final String LOGIN_TIME = "lgt";
	public static final String LOGOUT_TIME = "lot";
	public static final String START_DURATION = "sdt";
	public static final String CRASH_TYPE = "csp";
	public static final String CRASH_LOG = "csl";
	public static final String LOAD_TIME = "ldt";
	public static final String CLI_LOAD = "cld";

	/**
	 * 登入用户的ESC CUST NO.
	 */
	public static final String ECIF_CUST_NO = "ecn";

	/**
	 * 用户ID或其登录帐户ID
	 */
	public static final String CUST_NAME = "cne";

	/**
	 * 信息内容正文
	 */
	public static final String COLLEC_TEXT = "cet";

	/**
	 * 令牌Token
	 */
	public static final String SESSION_ID = "sid";

	// ==================================客户端相关=============================================
	/**
	 * URL统一资源定位符
	 */
	public static final String URL = "url";

	/**
	 * 外层表单在客户端中的层次
	 */
	public static final String FORM_PATH = "fp";

	/**
	 * 设备IMEI
	 */
	public static final String DEVICE_NO = "dn";

	/**
	 * 是否新设备标记
	 */
	public static final String IS_NEW_DEVICE = "ind";

	/**
	 * 登录状态
	 */
	public static final String LOGIN_STATUS = "lgs";

	/**
	 * 当前时间 格式：yyyyMMddHHmmss 为客户端上送时间，作为事件发生时间，
	 */
	public static final String CURRENT_TIME = "ct";

	/**
	 * 入口Page ID
	 */
	public static final String ENTRANCE_PAGEID = "epd";

	/**
	 * 页面ID
	 */
	public static final String MODULE_ID = "mid";

	/**
	 * 触发事件的元素标识（按钮、应用、变量ID）
	 */
	public static final String CLICK_VIEW_ID = "cvi";

	/**
	 * 触发事件的元素名
	 */
	public static final String CLICK_VIEW_NAME = "cvn";

	/**
	 * 触发事件的元素内容
	 */
	public static final String CLICK_VIEW_TEXT = "cvt";

	/**
	 * 匹区分多个相同id界面中的控件，如列表，或者控件变化，那么界面没有变化，只是parent view变了。
	 */
	public static final String CLICK_VIEW_ROUTE = "cvr";

	/**
	 * 触发事件的元素位置 0-0-0
	 */
	public static final String CLICK_VIEW_POSITION = "cvp";

	/**
	 * 消息流水号
	 */
	public static final String START_ID = "si";

	/**
	 * 消息类型： 0-正常，1-活动，2-白名单
	 */
	public static final String COLLECT_TYPE = "cct";

	/**
	 * 服务器返回码
	 */
	public static final String RTN_CODE = "rc";

	/**
	 * 渠道互动流水
	 */
	public static final String MSGNO = "";

	/**
	 * 终端系统版本号
	 */
	public static final String SYSTEM_VERSION = "sv";

	/**
	 * APP版本号
	 */
	public static final String BUNDLE_VERSION = "bv";

	/**
	 * 终端设备型号
	 */
	public static final String DEVICE_MODEL = "dm";

	/**
	 * 终端屏幕分辨率
	 */
	public static final String RESOLUTION = "rn";

	/**
	 * 网络形式 NETWORK/GPS
	 */
	public static final String CLI_TYPE = "clt";

	/**
	 * 受理接入IP地址
	 */
	public static final String IP_ADDR = "ia";

	/**
	 * 受理网络连接方式
	 */
	public static final String NETWORK = "nw";

	/**
	 * 运营商名称,即无卡模式不支持
	 */
	public static final String CARRIER_NAME = "cn";

	/**
	 * 网络类型名称"Wifi" "2G"
	 */
	public static final String NETWORK_NAME = "nwn";

	/**
	 * GPS信号值
	 */
	public static final String GPS = "gps";

	/**
	 * 是否为越狱设备 ”1或0“
	 */
	public static final String IS_JAILBREAK = "ij";

	/**
	 * 转发到微信到朋友圈或者好友标识 0-未知 1-朋友圈 2-好友 3-QQ空间
	 */
	public static final String SHARE_FLAG = "sf";

	/**
	 * 登录方式（审计）
	 */
	public static final String AUTH_TYPE = "at";

	/**
	 * 消息类型（审计）
	 */
	public static final String MSG_TYPE = "mt";

	/**
	 * 消息版本（审计）
	 */
	public static final String MSG_VER_NO = "mvn";

	/**
	 * 系统运行时间 （每次APP启动时记录此消息，将与App运行关闭日志上送，用时间戳计算出App运行时长（秒）。</br>
	 * 结合“CLI_TYPE”可区分WIFI模式，非wifi模式及卸载重装此值会被重置
	 */
	public static final String START_TIME = "stt";

	/**
	 * App首次启动（每次重新安装或用户清空存储数据激活，可使用自定义常量标记来判断）
	 */
	public static final String FRIST_START_TAG = "YT_APP_FIRST_START";

	/**
	 * 地址
	 */
	public static final String ADDRESS = "ad";

	/**
	 * 触发内容
	 */
	public static final String COLLECT_SOURCE = "cs";


	/*
	 * 事件类型常量
	 */
	public static final String EVENT_TYPE_LOGIN = "1";
	/**
	 * Event-type codes are strings "1" through "7", so comparisons against them need equals, not
	 * ==.
	 */
	public static final String EVENT_TYPE_OPERATE = "2";
	public static final String EVENT_TYPE_LAUNCH = "3";
	public static final String EVENT_TYPE_LOGOUT = "4";
	public static final String EVENT_TYPE_CRASH = "5";
	public static final String EVENT_TYPE_AUTO = "6";
	public static final String EVENT_TYPE_H5PAGE = "7";

    static {
        // This block runs before the acronymMap declaration below. Static initializers run in
        // textual order, and that declaration has no initializer, so it does not reset the map
        // filled here back to null.
        initAcronymMap();
    }

    /**
     * Keys are simple class names such as "TextView", and values are their abbreviations; only
     * getAcronymName reads it, under the class lock.
     */
    private static HashMap<String, String> acronymMap;

	/**
	 * 初始化缩写map
	 */
	private static void initAcronymMap() {
		// Creates the map only when absent, so a repeat call reuses the same instance.
		if (acronymMap == null) {
			acronymMap = new HashMap<String, String>();
		}

		// Entries are put only while the map is empty, so repeated calls add nothing; the clear
		// acts on a map that is already empty.
		if (acronymMap.size() <= 0) {
			acronymMap.clear();

            /*googlecode默认配置的ViewS，已做缩写*/
            acronymMap.put("LinearLayout", "ll");
            acronymMap.put("RelativeLayout", "rl");
            acronymMap.put("FrameLayout", "fl");
            acronymMap.put("TableLayout", "tl");
            acronymMap.put("View", "v");
            acronymMap.put("ViewGroup", "vg");
            acronymMap.put("WebView", "wv");
            acronymMap.put("ScrollView", "sv");
            acronymMap.put("HorizontalScrollView", "hsv");
            acronymMap.put("SurfaceView", "sfv");
            acronymMap.put("Button", "btn");
            acronymMap.put("ImageButton", "ib");
            acronymMap.put("TextView", "tv");
            acronymMap.put("EditText", "et");
            acronymMap.put("ImageView", "iv");
            acronymMap.put("ListView", "lv");
            acronymMap.put("ExpandableListView", "elv");
            acronymMap.put("GridView", "gv");
            acronymMap.put("Gallery", "gly");
            acronymMap.put("RadioGroup", "rg");
            acronymMap.put("RadioButton", "rb");
            acronymMap.put("CheckBox", "cb");
            acronymMap.put("ProgressBar", "pb");
            acronymMap.put("SeekBar", "sb");
            acronymMap.put("Spinner", "spr");
            acronymMap.put("TabHost", "th");
            acronymMap.put("ToggleButton", "tbtn");
            acronymMap.put("ViewFlow", "vf");
            acronymMap.put("ViewPager", "vp");
            acronymMap.put("RecyclerView", "rv");
            acronymMap.put("DragGridView", "dgv");
            acronymMap.put("ExplosionField", "ef");
            acronymMap.put("LockPatternView", "lpv");
            acronymMap.put("CustomProgressBar", "ldv");
            acronymMap.put("ShapeLoadingView", "sldv");
            acronymMap.put("ToggleButtonSmart", "tbtns");
            // "wv" is also WebView's abbreviation, so the mapping is many-to-one and an
            // abbreviation cannot be turned back into a single class name.
            acronymMap.put("WheelView", "wv");
            acronymMap.put("EditTextWithDel", "etwd");
            acronymMap.put("JustifyTextView", "jtv");
            acronymMap.put("NonScrollGridView", "nsgv");
            acronymMap.put("NonScrollListView", "nslv");
            acronymMap.put("PullToScrollView", "plv");
            acronymMap.put("ScrollBanner", "scrb");
            acronymMap.put("ScrollerNumberPicker", "scrnp");
            acronymMap.put("XRadioGroup", "xrg");
            acronymMap.put("DrawerLayout", "dl");

		}
	}

	/**
	 * 根据的全名，来获取其缩写
	 *
	 * @param name
	 *            控件全名
	 * @return 控件的缩写
	 */
	public static synchronized String getAcronymName(String name) {
		// Refills the table if it was ever left missing or empty; because the method is
		// synchronized, two callers cannot run this refill at once.
		if (acronymMap == null || acronymMap.size() <= 0) {
			initAcronymMap();
		}

		// Lookup is by exact, case-sensitive simple name: "TextView" gives "tv", but
		// "android.widget.TextView" or "textview" finds nothing.
		String ret = acronymMap.get(name);
		// Unknown names come back unchanged, so "MyChartView" returns "MyChartView"; a null name
		// also misses, and null is returned.
		if (ret == null) {
			/**未配置的类型，原样返回*/
			ret = name;
		}
		return ret;
	}
}
