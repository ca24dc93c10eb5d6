/*
 * Carries out helper actions that a web page requests by an assistTypeFlag name, such as clipboard
 * copy, event posts, barcode scan, sharing to WeChat, opening web pages and PDF readers,
 * analytics, session cache reads and writes, and card binding. execute first maps the flag name to
 * a number, then switches on that number. An empty flag does nothing, and an unknown flag answers
 * "2". Every call overwrites the callback and callbackId fields. Replies that arrive later,
 * through EventBus in onEvent or through the share popup's shareListener, use whatever those
 * fields hold at that moment. The scan and PDF actions register the plugin with EventBus, and
 * onEvent unregisters it once it has replied.
 */
package com.brinevik.mobile.biz.h5.plugin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinevik.mobile.biz.h5.entity.ThirdPayEvent;
import com.brinevik.mobile.biz.login.app.pdf.PdfReaderActivity;
import com.brinevik.mobile.biz.login.app.pdf.TwoPdfReaderActivity;
import com.brinevik.mobile.biz.share.android.widget.SharePopupWindow;
import com.brinevik.mobile.common.config.PluginResultEvent;
import com.brinevik.mobile.common.function.BehaviorConstans;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.sharemob.entity.ShareModel;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.CacheSessoinDataManager;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MultifunctionalPlugin extends YTBasePlugin {
    /**
     * Bridge name returned by pluginName.
     */
    private final String assistName = "simpleWebAssist";
    /**
     * This field and callbackId belong to the latest execute call. onEvent and shareListener reply
     * through them, so a newer call redirects any reply still pending.
     */
    private WVJBResponseCallback callback;
    private String callbackId;
    /**
     * Created in registerWxApi and stays null until then; receiver and the screenshot share both
     * use it.
     */
    private IWXAPI wxApi;//微信API
    /**
     * The screenshot share goes to a chat session.
     */
    private int scene = SendMessageToWX.Req.WXSceneSession;//微信会话
    private String appId = "YOUR_WECHAT_APP_ID";
    /**
     * Active only between registerWxApi and the unregister after a sent image request. Each
     * refresh broadcast it receives registers the app id on wxApi again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将该app注册到微信
            wxApi.registerApp(appId);
        }
    };

    public MultifunctionalPlugin(Activity activity, WebViewJavascriptBridgeClient bridge) {
        super(activity, bridge);
    }

    /**
     * Appends the current milliseconds to id, or uses them alone when id is null. With a clock of
     * 1234 ms, "img" gives "img1234" and null gives "1234". Two calls in the same millisecond give
     * the same result.
     */
    private String createTimestampId(String id){
        if(id == null){
            id = String.valueOf(System.currentTimeMillis());
        } else {
            id = id + System.currentTimeMillis();
        }
        return id;
    }

    /**
     * Builds the reply that shareListener sends: ("1", "分享成功") gives {"STATUS":"1","MSG":"分享成功"}.
     * If a put fails, the error is logged and the fields added so far are returned.
     */
    private String buildStatusJson(String status, String msg){
        JSONObject result = new JSONObject();
        try {
            result.put("STATUS", status);
            result.put("MSG", msg);
        } catch (Exception e) {
            Logs.e("Exception",e.getMessage(),e);
        }
        return result.toString();
    }

    /**
     * Receives events only while registered, which execute does for flags 2, 3, 11 and 12. A
     * "Scan" event forwards its data to the stored callback. A "PdfDocumentEvent" answers
     * {"readStatus":"1"}. Both then unregister. An event with any other type, or no type, leaves
     * the registration in place and sends nothing.
     */
    @Subscribe
    public void onEvent(PluginResultEvent event) {
        if (event != null) {
            if(!StringUtil.isEmpty(event.getType()) && event.getType().equals("Scan")){
                callback.onCallback(callbackId, event.getData());
                EventBus.getDefault().unregister(this);
            } else if(!StringUtil.isEmpty(event.getType()) && event.getType().equals("PdfDocumentEvent")){
                JSONObject readStatusObj = new JSONObject();
                try {
                    readStatusObj.put("readStatus", "1");
                    callback.onCallback(callbackId, readStatusObj);
                } catch (Exception e) {
                    // A failed put is only logged at debug level; the unregister below still runs.
                    Logs.d("pdfException",e.getMessage());
                }
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public String pluginName() {
        return assistName;
    }

    @Override
    public void execute(final String data, WVJBResponseCallback callback) {
        // Stored before parsing, so even a call whose data fails to parse replaces the callback
        // used by pending replies.
        this.callback = callback;
        try {
            JSONObject dataObj = new JSONObject(data);
            // A missing callback key gives an empty id, and later replies go to that empty id.
            callbackId = dataObj.optString("callback");
            String flagStr = dataObj.optString("assistTypeFlag");
            // An empty or missing flag skips both switches, so the page gets no reply at all.
            if (!StringUtil.isEmpty(flagStr)) {
                // Stays -1 for any flag name not listed below. The second switch then takes its
                // default branch and answers "2".
                int flagInt = -1;
                switch (flagStr) {
                    case "UpdateUserInfo":  //更新用户信息
                        flagInt = 1;
                        break;
                    case "CacheDataByClient":  //缓存数据到端内
                        flagInt = 9;
                        break;
                    case "Copy":  //复制
                        flagInt = 0;
                        break;
                    case "RegressTo3thPageAfterPay":  //退回第三方页面
                        flagInt = 2;
                        break;
                    case "Scan":  //扫描
                        flagInt = 3;
                        break;
                    case "ShareByWeChat":  //微信分享
                        flagInt = 4;
                        break;
                    case "Open3thWebPage":  //打开第三方页面
                        flagInt = 5;
                        break;
                    case "WebOpDataCollect":  //添加埋点统计
                        flagInt = 6;
                        break;
                    case "CloudFlashPayBindCard":   //云闪付绑卡
                        flagInt = 10;
                        break;
                    case "PdfDocument":  //PDF阅读器
                        flagInt = 11;
                        break;
                    case "MutablePdfDocument":  //PDF和图片混合阅读器
                        flagInt = 12;
                        break;
                    case "UpdateCreditInfo":  //更新征信信息
                        flagInt = 7;
                        break;
                    case "OpenOfficialAccount":  //开启公众号
                        flagInt = 8;
                        break;
                    default:
                        break;
                }
                JSONObject params;
                String acctNo, sn;
                ClipboardManager cm;
                ClipData mClipData;
                switch (flagInt){
                    case 0: //复制
                        // getJSONObject throws when params is missing. Control then jumps to the
                        // JSONException handler, which only logs, so nothing is copied and no
                        // reply is sent.
                        params = dataObj.getJSONObject("params");
                        acctNo = params.optString("ACCT_NO");
                        cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        mClipData = ClipData.newPlainText("Label", acctNo);
                        // 将ClipData内容放到系统剪贴板里。
                        if(cm != null){
                            cm.setPrimaryClip(mClipData);
                            ToastTools.showShort(activity, "复制成功！");
                            callback.onCallback(callbackId, "");
                        }
                        break;
                    case 1://更新用户信息
                        // Posts a PluginResultEvent whose data is "Update" and whose type is not
                        // set. No reply goes to the page.
                        PluginResultEvent event1 = new PluginResultEvent();
                        event1.setData("Update");
                        EventBus.getDefault().post(event1);
                        break;
                    case 2: //退回第三方页面
                        // The plugin is registered here and unregistered later in the same branch.
                        // A ThirdPayEvent carrying webpageUrl is posted only when payResult is
                        // true, and the activity is finished either way. A missing payResult, or a
                        // missing webpageUrl when payResult is true, throws JSONException and
                        // skips the finish.
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                        JSONObject params2 = dataObj.getJSONObject("params");
                        boolean payResult = params2.getBoolean("payResult");
                        if(payResult){
                            ThirdPayEvent payEvent = new ThirdPayEvent(params2.getString("webpageUrl"));
                            EventBus.getDefault().post(payEvent);
                        }
                        EventBus.getDefault().unregister(this);
                        activity.finish();
                        break;
                    case 3://扫一扫
                        // Registers so that onEvent can forward a "Scan" event to the page. The
                        // capture screen is opened with isShowResultView false, and no reply is
                        // sent here.
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                        ARouter.getInstance().build("/barcode/CaptureActivity").withBoolean("isShowResultView", false).navigation();
                        break;
                    case 4://微信分享
                        JSONObject params4 = dataObj.getJSONObject("params");
                        // When selectScene is true, the share popup opens for the platform names
                        // "WX" and "PYQ" with a page built from title, description, webpageUrl and
                        // imgUrl. Its outcome reaches the page through shareListener. Otherwise a
                        // screenshot of the WebView is sent as an image to a chat session.
                        if(params4.optBoolean("selectScene")){
                            try {
                                String titleStr = params4.optString("title");
                                String descStr = params4.optString("description");
                                String webPageUrl = params4.optString("webpageUrl");
                                String thumbImg = params4.optString("thumbImg");
                                String imgUrl = params4.optString("imgUrl");
                                String shareCntType = params4.optString("shareCntType");//标识分享内容（页面/图片)
                                String[] platNames = "WX,PYQ".split(",");
                                ShareModel model = ShareModel.createPageMode(titleStr, descStr, webPageUrl, imgUrl, true);
                                showShare(model, platNames);
                            } catch (Exception e){
                                Logs.e("Exception",e.getMessage(),e);
                            }
                        }else {
                            // WeChat is checked twice: first by scanning installed packages, then
                            // by wxApi.isWXAppInstalled after registration. A null screenshot ends
                            // the branch with no toast and no reply.
                            if (isWeixinAvilible(activity)) {
                                Bitmap bmp = captureWebViewBitmap();  //获取屏幕快照
                                if (bmp != null) {
                                    registerWxApi();//注册微信API
                                    //判断是否安装微信，是否支持api,不支持则进行提示
                                    if (wxApi.isWXAppInstalled()) {
                                        WXImageObject imgObj = new WXImageObject(bmp);
                                        WXMediaMessage msg = new WXMediaMessage();
                                        msg.mediaObject = imgObj;
                                        //设置请求参数
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = createTimestampId("img");
                                        req.message = msg;
                                        req.scene = scene;
                                        //发送到微信API中
                                        wxApi.sendReq(req);
                                        // {"result":true} is sent right after sendReq hands the
                                        // request over. It reports that the request was sent, not
                                        // that the share was completed.
                                        JSONObject jObj = new JSONObject();
                                        try {
                                            jObj.put("result", true);
                                        } catch (JSONException e) {
                                            Logs.e("Exception",e.getMessage(),e);
                                        }
                                        callback.onCallback(callbackId, jObj);
                                        // The screenshot is recycled only after the request has
                                        // been built from it and handed to sendReq.
                                        if (!bmp.isRecycled()) {
                                            bmp.recycle();
                                        }
                                        //取消注册
                                        activity.unregisterReceiver(receiver);
                                    }
                                    else {
                                        //提醒用户没有按照微信客户端或者版本不支持分享功能
                                        ToastTools.showLong(activity,"分享失败,请安装微信客户端");
                                    }
                                }
                            } else {
                                // When WeChat is not found, the user sees a toast but the page
                                // gets no reply.
                                ToastTools.showLong(activity,"分享失败,请安装微信客户端");
                            }
                        }
                        break;
                    case 5://打开第三方页面
                        JSONObject params5 = dataObj.getJSONObject("params");
                        String url5 = params5.optString("url");
                        String devMark = params5.optString("devMark");
                        // An empty devMark matches neither check, so the "OwnMallCity" route needs
                        // that exact value. That route opens the URL with devMark and jumpflag
                        // extras, and only when the URL is non-empty. A URL containing the literal
                        // checked next gets only the jumpflag extra. Any other case opens the URL
                        // with no extras, even when it is empty. No branch replies.
                        if(!StringUtil.isEmpty(devMark)&& devMark.equals("OwnMallCity")){
                            if(!StringUtil.isEmpty(url5)){
                                ARouter.getInstance()
                                        .build("/h5/WebViewActivity")
                                        .withString("URL", url5)
                                        .withString("devMark", "OwnMallCity")
                                        .withString("jumpflag","Open3thWebPage")
                                        .navigation();
                            }
                        }else if (!StringUtil.isEmpty(url5) && url5.contains("bestsign")) {
                                ARouter.getInstance()
                                        .build("/h5/WebViewActivity")
                                        .withString("URL", url5)
                                        .withString("jumpflag", "Open3thWebPage")
                                        .navigation();

                        } else {
                            ARouter.getInstance()
                                    .build("/h5/WebViewActivity")
                                    .withString("URL", url5)
                                    .navigation();

                        }
                        break;
                    case 6://添加埋点统计
                        // A missing params object skips tracking without a reply. Otherwise the
                        // page's own fields are kept, and bc, ci, sid, uid and crt are added,
                        // replacing any the page sent.
                        JSONObject params6 = dataObj.optJSONObject("params");
                        if (params6 == null) {
                            break;
                        }
                        params6.put("bc", YTBaseApplication.getInstance().getConfig().getInCorpNo());
                        params6.put("ci", YTBaseApplication.getInstance().getConfig().getBizChannel());
                        params6.put("sid",BehaviorConstans.sessionId);
                        params6.put("uid",BehaviorConstans.userId);
                        // Local time with 14 digits: four for the year, then two each for month,
                        // day, hour, minute and second.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date date = new Date();
                        String crt = sdf.format(date);
                        params6.put("crt", crt);
                        // The enriched object goes to the click tracker as a JSON string; no reply
                        // is sent to the page.
                        YTAnalytics.clickTracker().onEventH5(activity, params6.toString());
                        break;
                    // This flag is accepted but does nothing and sends no reply.
                    case 7://更新征信资料
                        break;
                    case 8: //开启公众号
                        // Opens the screen with the action string "debit"; no reply is sent.
                        ARouter.getInstance().build("/launcher/WeChatPublicNumberActivity").withAction("debit").navigation();
                        break;
                    case 9:  //缓存数据到端内
                        JSONObject params9 = dataObj.optJSONObject("params");
                        // optBoolean defaults to false, so a missing saveData means a read. A
                        // write replies with no data. A read replies with the cached value for
                        // key, or an empty key when none was given.
                        Boolean saveFlag = params9.optBoolean("saveData");
                        String key = params9.optString("key");
                        String saveValue = params9.optString("saveValue");
                        if(saveFlag){
                            if( key != null && saveValue != null ){
                                CacheSessoinDataManager.setSaveData(key,saveValue);
                                callback.onCallback(callbackId);
                            }
                        } else{
                            String getValue = CacheSessoinDataManager.getSaveData(key);
                            callback.onCallback(callbackId, getValue);
                        }
                        break;
                    case 10://云闪付绑卡
                        JSONObject params10 = dataObj.optJSONObject("params");
                        // When isUnionPayInstalled is true, the app's own deep link is opened with
                        // sn. Otherwise a web bind-card page with the same sn opens in
                        // WebViewActivity. No reply is sent in either case.
                        sn = params10.optString("sn");
                        if (isUnionPayInstalled()) {
                            Uri uri = Uri.parse("upwallet://quickbindcard?sn=" + sn);
                            Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                            activity.startActivity(intent);
                        }else {
                            ARouter.getInstance()
                                    .build("/h5/WebViewActivity")
                                    .withString("URL", "https://open.95516.com/s/open/outApp/react/index.html#/bindCard?sn=" + sn)
                                    .navigation();
                        }
                        break;
                    case 11: //PDF阅读器
                        // Registers so that a "PdfDocumentEvent" makes onEvent answer
                        // {"readStatus":"1"}. Registration happens even when the URL turns out
                        // empty and only a toast is shown.
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                        JSONObject params11 = dataObj.optJSONObject("params");
                        String url = params11.optString("url");
                        String title = params11.optString("title");
                        String hasReturnButton = params11.optString("hasReturnButton");
                        String forceReadFlag = params11.optString("forceReadFlag");
                        String countingDes = params11.optString("countingDes");
                        String countTime = params11.optString("countTime");
                        String finishCountDes = params11.optString("finishCountDes");
                        String nodeId = params11.optString("contractNo");
                        if(!StringUtil.isEmpty(url)){
                           // The page's url goes through ServiceUrlManager.getServiceAbsUrl before
                           // the reader gets it. The other fields pass through as strings, with ""
                           // for missing ones.
                           String serviceAbsUrl = ServiceUrlManager.getServiceAbsUrl(url);
                            Intent pdfIntent = new Intent(activity, PdfReaderActivity.class);
                            pdfIntent.putExtra("url",serviceAbsUrl);
                            pdfIntent.putExtra("title",title);
                            pdfIntent.putExtra("hasReturnButton",hasReturnButton);
                            pdfIntent.putExtra("forceReadFlag",forceReadFlag);
                            pdfIntent.putExtra("countingDes",countingDes);
                            pdfIntent.putExtra("countTime",countTime);
                            pdfIntent.putExtra("finishCountDes",finishCountDes);
                            activity.startActivity(pdfIntent);
                        }else {
                            ToastTools.showLong(activity,"获取文档地址失败，请重新获取");
                        }
                        break;
                    case 12: //PDF和图片混合阅读器
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                        JSONObject params12 = dataObj.optJSONObject("params");
                        // pdfList is passed on as the raw string from the page. Unlike flag 11,
                        // there is no empty check before the reader opens.
                        String pdfList = params12.optString("pdfList");
                        String titleTwo = params12.optString("title");
                        String hasReturnButtonTwo = params12.optString("hasReturnButton");
                        String forceReadFlagTwo = params12.optString("forceReadFlag");
                        String countingDesTwo = params12.optString("countingDes");
                        String countTimeTwo = params12.optString("countTime");
                        String finishCountDesTwo = params12.optString("finishCountDes");
                        Intent pdfIntentTwo = new Intent(activity, TwoPdfReaderActivity.class);
                        pdfIntentTwo.putExtra("pdfList",pdfList);
                        pdfIntentTwo.putExtra("title",titleTwo);
                        pdfIntentTwo.putExtra("hasReturnButton",hasReturnButtonTwo);
                        pdfIntentTwo.putExtra("forceReadFlag",forceReadFlagTwo);
                        pdfIntentTwo.putExtra("countingDes",countingDesTwo);
                        pdfIntentTwo.putExtra("countTime",countTimeTwo);
                        pdfIntentTwo.putExtra("finishCountDes",finishCountDesTwo);
                        activity.startActivity(pdfIntentTwo);
                        break;
                    default:
                        // Reached only for flag names not listed in the first switch.
                        callback.onCallback(callbackId, "2");
                        break;
                }
            }
        } catch (JSONException e) {
            Logs.e("Exception",e.getMessage(),e);
        }
    }

    /**
     * 是否安装银联支付App
     */
    private boolean isUnionPayInstalled() {
        // getPackageInfo throws when the package is absent; the exception is caught and logged,
        // and the method returns false. The versionCode must be greater than 146: 147 gives true,
        // 146 gives false.
        PackageManager pm = activity.getPackageManager();
        boolean isInstalled = false;
        try {
            PackageInfo pi = pm.getPackageInfo("com.unionpay", 0);
            if (pi.versionCode > 146) {
                isInstalled = true;
            }
        } catch (Exception e) {
            Logs.e("Exception",e.getMessage(),e);
        }
        return isInstalled;
    }

    /**
     * 捕获WebView图片
     */
    private Bitmap captureWebViewBitmap() {
        try {
            WebView webView = bridge.getWebView();
            if (webView != null) {
                // The bitmap height is contentHeight times the zoom scale, rounded. For example,
                // 1201 at scale 1.5 is 1801.5, plus 0.5 is 1802.0, giving 1802. RGB_565 uses two
                // bytes per pixel and keeps no alpha, so a 1080 by 1802 capture takes about 3.9
                // MB. A zero width or height makes createBitmap throw, and that is caught and
                // returns null.
                float scale = webView.getScale(); //webView缩放比例
                int webViewHeight2 = (int) (webView.getContentHeight() * scale + 0.5);//webView的高度
                Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(),
                        webViewHeight2, Bitmap.Config.RGB_565);//新建Bitmap
                Canvas canvas = new Canvas(bitmap);
                webView.draw(canvas);
                return bitmap;
            } else {
                return null;
            }
        }  catch (Exception e) {
            Logs.e("Exception",e.getMessage(),e);
            return null;
        }
    }

    /**
     * 注册微信API
     */
    private void registerWxApi(){
        // Creates a new API object on every call, with signature checking on. It registers the app
        // id and then registers receiver for the refresh broadcast; execute unregisters receiver
        // after sending the image request.
        wxApi = WXAPIFactory.createWXAPI(activity, appId,true);
        wxApi.registerApp(appId);
        activity.registerReceiver(receiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 判断是否安装了微信
     */
    public static  boolean isWeixinAvilible(Context context) {
        // Walks the full installed-package list looking for the package name "com.tencent.mm". It
        // returns false when the list is null or has no match.
        @SuppressLint("WrongConstant") final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示ShareSDK分享UI
     * @param platList
     */
    public void showShare(final ShareModel model, final String[] platList) {
        // The popup is anchored at the bottom centre of the WebView. platList decides which
        // platforms it offers, and shareListener receives the outcome.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(activity);
        sharePopupWindow.setPlatformActionListener(shareListener);
        sharePopupWindow.setShareModel(model);
        sharePopupWindow.setupView(platList);  //设置分享平台
        sharePopupWindow.showAtLocation(bridge.getWebView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 分享回调
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {

        // Each outcome answers the latest callbackId through buildStatusJson: STATUS "1" on
        // completion, and "0" on error or cancel. A missing-client error gets the install message;
        // any other error appends its throwable's message.
        @Override
        public void onError(Platform platform, int action, Throwable t) {
            if(t instanceof WechatClientNotExistException){
                callback.onCallback(callbackId, buildStatusJson("0", "分享失败,请安装微信客户端"));
            }else{
                callback.onCallback(callbackId, buildStatusJson("0", "分享失败，"+t.getMessage()));
            }
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
            callback.onCallback(callbackId, buildStatusJson("1", "分享成功"));
        }

        @Override
        public void onCancel(Platform platform, int action) {
            callback.onCallback(callbackId, buildStatusJson("0", "分享取消"));
        }
    };
}
