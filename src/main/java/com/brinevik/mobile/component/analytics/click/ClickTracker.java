/*
 * Builds analytics event records as JSON and hands each to the Uploader. Every public event method
 * starts from buildBaseJson's shared device, app and configuration fields, sets its own type and
 * fields, then calls postEvent, which may add a cet field before uploading. The analytics switch
 * is checked at the start of each event method and again in postEvent. When building throws part
 * way, the partly filled object is still posted; only a null object, left when buildBaseJson
 * itself throws, is dropped.
 */
package com.brinevik.mobile.component.analytics.click;

import android.content.Context;
import android.os.Build;

import com.brinevik.mobile.component.analytics.AnalyticsConfig;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:埋点管理类，提供简单的埋点接口,
 * 接口方法只提供参数，参数之间的组装在此类类完成
 */
public class ClickTracker {
    private Uploader uploader = new Uploader();
    /**
     * Volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ClickTracker instance;

    private ClickTracker() {
        // 空的构造方法，防止实例化.
    }

    /**
     * 初始化组装上传数据，固定的字段带入
     *
     * @param context 上下文
     * @return JSONObject
     * @throws JSONException json异常
     */
    private JSONObject buildBaseJson(Context context) throws JSONException {
        // Shares its first fields and fixed values with the click records in
        // AutoClickTracker.uploadClickEvent, adding device model, OS version, app version, IP,
        // location and address. Each event overwrites mt, except onEventH5, which keeps this
        // value.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        JSONObject object = new JSONObject();
        object.put("mvn", "1.0.7");
        object.put("mt", "6");
        object.put("cct", "2");
        object.put("stt", df.format(AnalyticsConfig.START_TIME));        //启动时间
        object.put("bc", AnalyticsConfig.BANK_CODE);
        object.put("ci", AnalyticsConfig.CHANNEL_ID);
        object.put("si", AnalyticsConfig.START_ID);                        //启动标识
        object.put("dn", AndroidUtil.getDeviceUUID(context));
        // BRAND and MODEL joined by one space.
        object.put("dm", android.os.Build.BRAND + " " + android.os.Build.MODEL);//手机型号
        object.put("sv", "Android " + android.os.Build.VERSION.RELEASE);//系统版本号信息
        object.put("bv", AndroidUtil.getAppVersion(context));
        object.put("ia", AndroidUtil.getHostIP(context));
        object.put("clt", "Android");
        object.put("gps", AnalyticsConfig.getLocation());
        object.put("ad", AnalyticsConfig.ADDRESS);
        object.put("rn", ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context));
        return object;
    }

    /**
     * 上传埋点
     *
     * @param object JSONObject
     * @param cet    String
     */
    private void postEvent(JSONObject object, String cet) {
        // A null object is ignored, and cet is added only when non-empty, so null or "" leaves it
        // out. Upload exceptions are caught and logged.
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        try {
            if(object == null){
                return;
            }
            if (!StringUtil.isEmpty(cet)) {
                object.put("cet", cet);
            }
            String result = object.toString();
            Logs.i("behavior", result);
            this.uploader.postDataUpload(result);
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    public static ClickTracker getInstance() {
        if (instance == null) {
            synchronized (ClickTracker.class) {
                if (instance == null) {
                    instance = new ClickTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param context         上下文
     * @param channelName     String 渠道名称
     * @param loginState      String 登录状态
     * @param authTime        String 交易方式
     * @param authFailureCode String 作为cet字段上传
     */
    public void onEventLogin(Context context, String channelName, String loginState, String authTime, String authFailureCode) {
        // authFailureCode is not a JSON field here; postEvent sends it as cet.
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject object = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            object = buildBaseJson(context);
            // Replaces the base mt value set by buildBaseJson.
            object.put("mt", "1");    //埋点类型 登陆
            object.put("sid", AnalyticsConfig.SESSION_ID);//session id
            object.put("uid", AnalyticsConfig.USER_ID); //用户标识
            object.put("cne", channelName);    //渠道名称
            object.put("lgt", df.format(new Date()));    //登陆时间
            object.put("lgs", loginState);    //登陆状态
            object.put("at", authTime);        //交易方式
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        postEvent(object, authFailureCode);
    }

    /**
     * 登出
     *
     * @param context 上下文
     * @param logoutChannelList String 解绑渠道列表
     */
    public void onEventLogout(Context context, String logoutChannelList) {
        // logoutChannelList goes out as cet.
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject json = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            json = buildBaseJson(context);
            json.put("mt", "4");    //埋点类型 登出
            json.put("sid", AnalyticsConfig.SESSION_ID);//session id
            json.put("uid", AnalyticsConfig.USER_ID); //用户标识
            json.put("lot", df.format(new Date()));        //登出时间
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } // 埋点
        postEvent(json, logoutChannelList);
    }

    /**
     * 操作
     *
     * @param context 上下文
     * @param params  各交易自定义的json
     */
    public void onEventOperate(Context context, Map<String, Object> params) {
        // Caller entries are copied after the fixed fields, so a key such as mt or ct overrides
        // them. A null value removes that key, and a failing put stops the copy while the partial
        // object is still posted.
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject json = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            json = buildBaseJson(context);
            json.put("mt", "2");     //埋点类型 操作事件
            json.put("sid", AnalyticsConfig.SESSION_ID);//session id
            json.put("uid", AnalyticsConfig.USER_ID); //用户标识
            json.put("ct", df.format(new Date()));        //点击操作的时间
            if (params != null && params.size() > 0) {
                for (Iterator<String> i = params.keySet().iterator(); i.hasNext(); ) {
                    String key = (String) i.next();
                    json.put(key, params.get(key));
                }
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        postEvent(json, null);
    }

    /**
     * 初始化统计配置的缓存参数
     *
     * @param forceUpdateInterval int 更新缓存的频率
     * @param forceUploadNumber   int 主动上传的数据条数
     */
    public static void initAnalyticsCacheInfo(int forceUpdateInterval, int forceUploadNumber) {
        // Static pass-through to Uploader; it needs no instance.
        Uploader.initAnalyticsCacheInfo(forceUpdateInterval, forceUploadNumber);
    }

    /**
     * 应用启动埋点
     *
     * @param context 上下文
     */
    public void onEventAppStart(Context context) {
        // sdt and cld are millisecond gaps sent as strings; an app started 1500 ms earlier sends
        // sdt "1500".
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject json = null;
        try {
            json = buildBaseJson(context);
            json.put("mt", "3");    //埋点类型 应用程序运行事件
            json.put("sdt", (System.currentTimeMillis() - AnalyticsConfig.START_TIME) + "");//启动到上传的时间间隔
            json.put("cld", (System.currentTimeMillis() - AnalyticsConfig.CLI_LOAD_END_TIME) + "");//cli加载完成后到上传的时间间隔
            json.put("cn", AndroidUtil.getProvidersName(context));
            json.put("nw", AndroidUtil.getNetworkType(context));//网络类型
            json.put("nwn", AndroidUtil.getWifiName(context));        //wifi 名称
            json.put("ij", AndroidUtil.isSystemRoot() ? "1" : "0");//终端设备是否越狱 未越狱为0 越狱为1
            // The flag defaults to "Y" when absent, so the first start reports ind "1" and stores
            // "N"; the flag is stored before postEvent runs, so later starts report "0" even if
            // this upload fails.
            if ("Y".equals(SharedPreferenceUtil.getInfoFromShared("YT_APP_FIRST_START", "Y"))) {
                json.put("ind", "1");//终端设备是否为新安装
                SharedPreferenceUtil.setInfoToShared("YT_APP_FIRST_START", "N");
            } else {
                json.put("ind", "0");//终端设备是否为新安装
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }// 埋点
        postEvent(json, null);
    }

    /**
     * 打开h5网页事件时调这个方法
     *
     * @param context      上下文
     * @param jsonObject   需要额外上传的参数
     */
    public void onEventH5(Context context,String jsonObject) {
        // Sets no mt, so the base value stays. Each key in the string overwrites the same key
        // already set, base fields included. Invalid JSON throws, is logged, and the base object
        // with sid and uid is still posted.
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject json = null;
        try {
            json = buildBaseJson(context);
            json.put("sid", AnalyticsConfig.SESSION_ID);//session id
            json.put("uid", AnalyticsConfig.USER_ID); //用户标识
            if (!StringUtil.isEmpty(jsonObject)) {
                JSONObject detailJO = new JSONObject(jsonObject);
                if(detailJO!=null){
                    Iterator it = detailJO.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        Object value = detailJO.opt(key);
                        if (value != null) {
                            json.putOpt(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        postEvent(json, null);
    }

    /**
     * 请求埋点
     *
     * @param context      上下文
     * @param url          请求时网络地址,?后面的参数不携带
     * @param rc           网络请求结果
     * @param pid          当前位置的代码路径
     * @param ldt          http请求时间
     * @param mid          交易标识
     * @param jsonObject   作为cet字段上传
     */
    public void onEventRequest(Context context, String url, String rc, String pid, String ldt, String mid,String jsonObject) {
        // The URL is cut at the first "?", so "a/b?x=1" becomes "a/b", and null becomes "".
        // jsonObject is sent as the raw cet string, not merged.
        if (!YTAnalytics.getAnalyticsSwitch()) {
            return;
        }
        JSONObject json = null;
        try {

            if (url == null) {
                url = "";
            } else if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            json = buildBaseJson(context);
            json.put("mt", "7");    //埋点类型 请求
            json.put("sid", AnalyticsConfig.SESSION_ID);//session id
            json.put("uid", AnalyticsConfig.USER_ID); //用户标识
            json.put("url", url);    //请求时网络地址,?后面的参数不携带
            json.put("rc", rc);    //网络请求结果
            json.put("pid", pid);    //当前位置的方法路径
            json.put("ldt", ldt);        //http请求时间
            json.put("mid", mid);        //交易标识

            json.put("ct", df.format(new Date()));        //操作的时间
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        postEvent(json, jsonObject);
    }
}
