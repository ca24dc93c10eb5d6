/*
 * Connects an H5 "faceDetect" request to a liveness detection screen and replies with a compressed
 * face photo. execute stores the reply callback and callback name in static fields, then
 * startLiveFront sets up a Bulider with an action list, maxRetry and detectMode and opens
 * LiveStartActivity. When the liveness callback reports a passed check with both files present,
 * the bytes in Bulider.r are decoded. compressBitmap re-encodes that image as JPEG at falling
 * quality until it is small enough or quality runs out, then Base64 encodes it and sends it under
 * "faceImg". No other outcome sends a reply to the page.
 */
package com.brinevik.mobile.biz.login.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.h5core.h5container.OnH5PluginResult;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体加人脸识别 h5获取人脸校验结果
 */
public class FaceCheckPlugin extends YTBasePlugin implements OnH5PluginResult {

    /**
     * Public and static, so other code can change these before a run; startLiveFront reads their
     * current values each time it builds the chain.
     */
    public static int maxRetry = 3 ;
    public static int detectMode = 8 ;
    /**
     * Used twice: assigned to Bulider.p in execute and passed into the builder chain in
     * startLiveFront.
     */
    public static String licenseKey = "MDM1MyUjnr2vRINiK4Tnb2J4gJcldgj4YSwh6EFe9+Cg0+us1eyu2dc30GBd4Kre3Abs6fre1etqcgRl4arv0iws6+Wi7kld7vMa5+Ot7kxd++kt9aA=" ;
    final private String name;
    /**
     * Static and shared by every instance, so the latest execute call decides where any later
     * result goes; a second request before the first finishes replaces the first one's callback
     * and name.
     */
    private static WVJBResponseCallback responseCallback ;
    private static String callbackName ;

    public FaceCheckPlugin(Activity activity, WebViewJavascriptBridgeClient client) {
        super(activity, client);
        name = "faceDetect";
    }

    @Override
    public String pluginName() {
        return name;
    }

    @Override
    public void execute(String data, WVJBResponseCallback responseCallback) {
        // Assigned before parsing, so the callback is stored even when data is not valid JSON.
        FaceCheckPlugin.responseCallback = responseCallback;
        try {
            JSONObject object = new JSONObject(data);
            // optString yields "" when "callback" is absent; if parsing fails, callbackName keeps
            // the previous request's value, or null on the first request.
            callbackName = object.optString("callback");
        } catch (JSONException e) {
        }
        // Set before startLiveFront runs so it is in place when the detection screen opens.
        Bulider.p = licenseKey ;
        startLiveFront() ;
    }
    //定制化压缩bitmap
    private void compressBitmap(Bitmap bitmap, Activity activity, Bulider bulider){
        Logs.d("bf","====compressBitmap===01====");
        //第一步。  压缩图片
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encoding at quality 100 serves as a size check: if it already fits, the loop
        // is skipped and these bytes are sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
        Log.d("FaceCheckPlugin","进入图片压缩");
        int options = 100;
        int anInt = 0;
        // Integer division means the loop continues only while the JPEG is at least 31744 bytes
        // (31 × 1024). Quality runs 100, 80, 60, 40, 20, 0, so there are at most six passes; after
        // the pass at 0, options becomes -20 and the loop ends whatever the size.
        while (( baos.toByteArray().length/1024 )>30 && options >= 0){
            //循环压缩图片
            anInt = anInt +1;
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG,options,baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 20;
            Log.d("FaceCheckPlugin","图片压缩次数: "+anInt);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            // The next pass starts from this decoded JPEG, not the original bitmap, so quality
            // losses add up from pass to pass.
            bitmap = BitmapFactory.decodeStream(isBm,null,null);//把ByteArrayInputStream数据生成图片
        }
        Log.d("FaceCheckPlugin","图片压缩结束");

        //将bitmap转化为String base64
        String faceImg = Base64.encodeToString(
                baos.toByteArray(), Base64.DEFAULT);
        // An empty encoding ends the flow with a toast, and the page receives no reply.
        if (faceImg ==null || faceImg.length() == 0 ){
            Logs.d("bf","====compressBitmap===03===="+faceImg.length());
            bulider.a(activity.getApplication(), 6, 0, "", "");
            ToastTools.showShort(activity, "人脸校验失败,请重试！");
            return ;
        }
        
        JSONObject obj = new JSONObject();
        try {
            obj.put("faceImg",faceImg);
        } catch (JSONException e) {
        }
        Logs.d("bf","====compressBitmap===03===="+obj.toString());
        // Uses the static callback and name from the most recent execute call.
        responseCallback.onCallback(callbackName,obj);
    }

    /**
     * Empty, so any activity result routed to this plugin is ignored; outcomes arrive only through
     * the callbacks set up in startLiveFront.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Configures the detector with the action list, maxRetry and detectMode, then opens
     * LiveStartActivity. Only a passed liveness check replies to H5. Failure, error codes and
     * cancel show a toast only. If any file or file name is missing, the result callback reports
     * failure and shows a toast.
     */
    public  void startLiveFront() {
        //活体动作类型
        ArrayList<Integer> setting = new ArrayList<>() ;
        // Four action codes, passed to the builder in this order together with maxRetry.
        setting.add(1005) ;
        setting.add(1000) ;
        setting.add(1001) ;
        setting.add(1004) ;

        // Final so the anonymous callbacks below can use the same builder after the chain has
        // returned.
        final Bulider builder = new Bulider() ;
        builder.a(licenseKey).a(new FrontLiveCallback() {
            @Override
            public void a(byte[] infoFile, String fileInfoName, byte[] imgFile, String fileImgName, byte[] videoFile, boolean isLiveness) {
                // Both byte arrays must be non-null and both file names non-empty before
                // isLiveness is checked.
                if (infoFile!=null && fileInfoName!=null && !TextUtils.isEmpty(fileInfoName) && imgFile!=null && fileImgName!=null && !TextUtils.isEmpty(fileImgName)){
                    Logs.d("bf","====onFrontLivessFinished===01====");
                    if (infoFile!=null && fileInfoName!=null && !TextUtils.isEmpty(fileInfoName) && imgFile!=null && fileImgName!=null && !TextUtils.isEmpty(fileImgName)){//文件为空和名字
                        if(isLiveness){//true 为活体校验通过
                            Logs.d("bf","====onFrontLivessFinished===02====");
                            builder.a(activity.getApplication(), 5, 0, "", "");
                            // The photo sent to the page is decoded from Bulider.r, not from
                            // imgFile; Bulider.r has to be set at this point or reading its length
                            // throws.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(Bulider.r,0,Bulider.r.length);
                            compressBitmap(bitmap,activity,builder);
                        } else {
                            Logs.d("bf","====onFrontLivessFinished===03====");
                            // A failed liveness check ends with a long toast only; the page gets
                            // no reply.
                            builder.a(activity.getApplication(), 6, 0, "", "");
                            ToastTools.showLong(activity, "人脸校验失败,请重试！");
                        }
                    } else {//文件为空,返回
                        Logs.d("bf","====onFrontLivessFinished===04====");
                        builder.a(activity.getApplication(), 6, 0, "", "");
                        ToastTools.showLong(activity, "人脸校验失败,请重试！");
                    }
                } else {
                    Logs.d("bf","====onFrontLivessFinished===04====");
                    builder.a(activity.getApplication(), 6, 0, "", "");
                    ToastTools.showLong(activity, "人脸校验失败,请重试！");
                }
            }
        }).a(new FrontDetectCallback() {
            @Override
            public void a(byte[] imgBest, byte[] imgEnv, byte[] data, String extra) {

            }

            @Override
            public void a(int errCode) {
                // Only codes 700, 702, 703, 704 and 720 show a message; any other code is silently
                // ignored.
                switch (errCode){
                    case 702:
                        //请勿换人
                        Toast.makeText(activity.getApplicationContext(), "请勿换人", Toast.LENGTH_LONG).show();
                        break;
                    case 703:
                        //检测超时
                        Toast.makeText(activity.getApplicationContext(), "检测超时", Toast.LENGTH_LONG).show();
                        break;
                    case 700:
                        //没有检测到人
                        Toast.makeText(activity.getApplicationContext(), "没有检测到人", Toast.LENGTH_LONG).show();
                        break;
                    case 704:
                        //图片攻击
                        Toast.makeText(activity.getApplicationContext(), "图片攻击", Toast.LENGTH_LONG).show();
                        break;
                    case 720:
                        //授权失败
                        Toast.makeText(activity.getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
                    // Case 720 has no break, but it falls into default, which only breaks, so it
                    // behaves like the other cases.
                    default:
                        break;
                }
            }

            // Cancelling shows a toast and leaves the page without a reply.
            @Override
            public void a() {
                //取消操作
                Toast.makeText(activity.getApplicationContext(), "取消操作", Toast.LENGTH_LONG).show();
            }

        }).c(true).b(false).a(false).b(null).a(setting, maxRetry, true, false, Bulider.e).a(detectMode).a(activity,
                LiveStartActivity.class);

    }
}
