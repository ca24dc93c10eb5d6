/*
 * Drives the steps a user must pass after login succeeds, using static flags derived from the user
 * info returned by the server. initFlagsFromUser sets the flags. handlePostLogin then acts on the
 * first pending flag in a fixed priority order, launching a screen, a dialog, face liveness
 * detection or a risk-control request. The face check, risk and certificate-cancel paths clear
 * their flag and call handlePostLogin again, so the chain repeats until isLoginSuccess finds every
 * flag clear. Flags, dialogs and counters are static, so setters, callbacks and the singleton all
 * act on the same state; initFlagsFromUser must have run for the current user before
 * handlePostLogin.
 */
package com.brinevik.mobile.biz.login.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.app.PwdChangeActivity;
import com.brinevik.mobile.biz.login.app.TransPwdChangeActivity;
import com.brinevik.mobile.biz.login.app.bind.DeviceBindActivity;
import com.brinevik.mobile.biz.login.app.bind.MobileNumBindActivity;
import com.brinevik.mobile.biz.login.app.fingure.FingureSettingActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.entity.FaceCheckResultVo;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.biz.login.event.JumpEvent;
import com.brinevik.mobile.common.function.bigclass.PdtManage;
import com.brinevik.mobile.common.function.bigclass.entity.PdtCommonVo;
import com.brinevik.mobile.common.function.event.GotoLoginEventVo;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.fingerprint.FingerPrintController;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * @Description: 登录扩展管理类，处理登录后的各项校验流程
 */

public class LoginExpansionManager {

    /**
     * Lazily created singleton. Its constructor derives the flags from whatever user info is
     * current at first access.
     */
    private static LoginExpansionManager instance;

    //登录流程标识区分
    private static boolean needRiskVerify = false; // 是否需要风控审核
    /**
     * These static flags are set only by initFlagsFromUser and the setters. handlePostLogin tests
     * them in the order risk, mobile, identity, face, password, transaction password, device,
     * repeat bind, ID update and quick login, so a later step waits until all earlier flags are
     * cleared.
     */
    private static boolean needMobileBind = false; // 是否需要绑定手机号
    private static boolean needIdentityCheck = false; // 是否需要身份验证
    private static boolean needFaceCheck = false; // 是否需要人脸校验
    private static boolean needChangePwd = false; // 是否需要修改密码
    private static boolean needSetTranPwd = false; // 是否需要设置交易密码
    private static boolean needBindDevice = false; // 是否需要绑定设备
    private static boolean needUpdateId = false; // 是否需要更新证件信息
    private static boolean needOpenQuickLogin = false; // 是否开启手势/指纹登录（若可用）
    private static boolean needRepeatBind = false; //是否需要重新绑定设备

    //判断是否允许自动登录
    private static boolean canAutoLogin = true;
    // 设置指纹标记（暂未使用）
    private static String setFingerTag = "gotoSetFinger";

    //最后一次登录交易码
    private static String lastTranCode;

    /**
     * Public and mutable, and read only when startFaceLiveness builds the detector, so a change
     * takes effect on the next launch.
     */
    public static int livenessMode = 3;     // 活体检测模式
    /**
     * Passed to the liveness builder after the action list and read at launch time, like
     * livenessMode.
     */
    public static int detectTimeout = 8;    //超时时间

    /**
     * Handed unchanged to the liveness builder as the first call of the chain in
     * startFaceLiveness.
     */
    public static String licenseCode = "MDM1MyUjnr2vRINiK4Tnb2J4gJcldgj4YSwh6EFe9+Cg0+us1eyu2dc30GBd4Kre3Abs6fre1etqcgRl4arv0iws6+Wi7kld7vMa5+Ot7kxd++kt9aA=";

    /**
     * Compared with GotoLoginPlugin once login finishes; when it matches, a GotoLoginEventVo is
     * posted.
     */
    private static String gotoLoginTarget; // 跳转登录目标

    // 不同登录标识
    private static String loginMode = "normal";

    /**
     * Created on first use in the quick-login step and then kept, so later passes reuse the same
     * controller.
     */
    private FingerPrintController fingerPrintController;

    /**
     * Private, so instances come only from getInstance. The flags start from the current user's
     * info, or stay all false when none is stored.
     */
    private LoginExpansionManager() {
        initFlagsFromUser();
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static synchronized LoginExpansionManager getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance.
        if (instance == null) instance = new LoginExpansionManager();
        return instance;
    }

    /**
     * 压缩并上传人脸校验
     *
     * @param bitmap
     * @param activity
     * @param build
     */
    private void compressAndUploadFace(Bitmap bitmap, Activity activity, Bulider build) {
        // The bitmap is first encoded as a full-quality JPEG; the loop below runs only while that
        // result is over the size limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division means the loop ends once the data is under 31 KB; for example, 31743
        // bytes gives 30 and stops it. Quality steps through 100, 80, 60, 40, 20 and 0, so at most
        // six passes run, and the first pass repeats quality 100.
        while (baos.toByteArray().length / 1024 > 30 && options >= 0) {//循环判断如果压缩后图片是否大于30kb,大于继续压缩
            baos.reset();//重置baos即请空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 20;//每次减低20%
            // The bitmap is replaced by the decoded JPEG, so each pass recompresses an already
            // lossy image and the loss adds up.
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                    baos.toByteArray()), null, null);
        }
        // Whatever the last pass produced is sent, even if the loop ended at quality 0 while still
        // over the limit.
        String faceImg = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Logs.d("bf", "====compressBitmap===02====" + faceImg.length());
        //上传人脸校验
        if (faceImg == null || faceImg.length() == 0) {
            Logs.d("bf", "====compressBitmap===03====" + faceImg.length());
            build.a(activity.getApplication(), 6, 0.0, "", "");
            ToastTools.showShort(activity, "人脸校验失败,请重试！");
        } else {
            // A non-empty image goes to the server, and the rest of the flow continues in the
            // response handler of uploadFaceCheck.
            uploadFaceCheck(activity, faceImg);

        }
    }

    /**
     * Shared by the certificate dialog and the initial-password dialog in handlePostLogin, so
     * creating one overwrites the reference to the other.
     */
    private static IosSureCancleDialog expiredDialog = null;// 三个月证件过期判断转跳
    private static IosSureCancleDialog updateDialog = null;
    /**
     * Copied from the user info in initFlagsFromUser. The values 0, 1 and 2 select the three
     * dialogs in showCertExpiryDialog, and this value also gates setAutoLoginAllowed.
     */
    private static String updCertFlag = null;

    // 处理证件信息更新提示
    private void showCertExpiryDialog(final Activity activity, final String updCertFlag) {
        // 0 is the only case that blocks auto login. Its single button leads to the update page,
        // and the flow does not return to handlePostLogin from here.
        if ("0".equals(updCertFlag)) {// 证件过期时间超过3个月
            canAutoLogin = false; // 证件过期超过3个月不允许自动登录
            expiredDialog = new IosSureCancleDialog(activity,
                    "温馨提示", "您的证件过期时间已超过3个月，请立即更新", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/07/02/11/P070211.html")).navigation();// 跳转至身份信息更新页面进行更新操作
                    activity.finish();
                }
            }, 2);
            if (expiredDialog.isShowing()) return;
            expiredDialog.show();
        } else if ("2".equals(updCertFlag)) {// 证件即将过期
            // For 2 the user chooses. Confirm opens the update page and ends the flow here; cancel
            // clears needUpdateId and re-enters handlePostLogin so the remaining steps continue.
            updateDialog = new IosSureCancleDialog(activity,
                    "温馨提示", "您的证件即将过期，是否进行更新?", "确定",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            canAutoLogin = true; // 更新操作完成进入自动登录流程
                            ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/07/02/11/P070211.html")).navigation();// 跳转至身份信息更新页面进行更新操作
                            activity.finish();
                            needUpdateId = false; // 修改标志防止后续跳转
                        }
                    }, "取消", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    canAutoLogin = true; // 更新提示显示进入自动登录流程
                    updateDialog.dismiss(); // 关闭提示进入后续交易
                    activity.finish();
                    needUpdateId = false;
                    // Re-entry happens after finish() on the same activity. With needUpdateId
                    // cleared, the chain moves on to quick login or completes.
                    handlePostLogin(activity);
                }
            }, 0);
            if (updateDialog.isShowing()) return;
            updateDialog.show();
        } else if ("1".equals(updCertFlag)) {// 证件已过期未更新
            // For 1 the roles are reversed from case 2: the first button continues the login flow
            // and the second opens the update page.
            updateDialog = new IosSureCancleDialog(activity,
                    "温馨提示", "您的证件已经过期，请在3个月内完成更新操作", "知道了",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            canAutoLogin = true; // 更新提示显示进入自动登录流程
                            updateDialog.dismiss(); // 关闭提示进入后续交易
                            activity.finish();
                            needUpdateId = false;
                            handlePostLogin(activity);
                        }
                    }, "立即更新", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    canAutoLogin = true; // 更新提示显示进入自动登录流程
                    ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/07/02/11/P070211.html")).navigation();// 跳转至身份信息更新页面进行更新操作
                    activity.finish();
                    needUpdateId = false;
                }
            }, 0);
            if (updateDialog.isShowing()) return;
            updateDialog.show();
        } else {
            // Reached for any other value, including null when needUpdateId was raised through
            // setNeedUpdateId. It skips the quick-login check and opens the fingerprint settings
            // screen directly.
            activity.finish();
            Intent intent = new Intent(activity, FingureSettingActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 上传人脸校验
     */

    private void uploadFaceCheck(final Activity activity, String faceImg) {
        // A null or empty image sends nothing and leaves the flow waiting.
        YTRequestParams yrp = new YTBaseRequestParams(0);
        if (faceImg != null) {
            if (faceImg.length() == 0) {
                return;
            } else {
                // The request marks the check as part of login and carries the channel from the
                // app config. The same random key is given to both the handler and the post call.
                yrp.put("FACECHECK_TRAN_CODE", "LOGIN");
                yrp.put("faceImg", faceImg);
                yrp.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
                String encryptKey = CryptoUtil.genRandomKey();
                APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/checkFace.do"), yrp, new APPResponseHandler(FaceCheckResultVo.class, encryptKey) {
                    public void handleFaceResult(FaceCheckResultVo checkResultVo) {
                        // A null result leaves the flag and the failure count unchanged and does
                        // nothing further.
                        if (checkResultVo != null) {
                            //正常登录继续登录流程，风控登录进行风控审核
                            if (loginMode.equals("normal")) {
                                // Normal mode, set by handlePostLogin, clears the face flag and
                                // resumes the chain. Risk mode, set by handleRiskVerify, goes on
                                // to the risk-control request, whose success recomputes all flags.
                                setNeedFaceCheck(false);
                                getInstance().handlePostLogin(activity);
                            } else {
                                verifyRiskControl(activity);
                            }
                            // Reset only on a non-null success, so failures are counted across
                            // consecutive attempts.
                            faceCheckFailCount = 0;
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        ToastTools.showShort(activity, errMsg);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        // The count starts at 0 and rises by one per failure, so failures one to
                        // four only increment it and the fifth sends the user to identity check.
                        // The count is not reset on that path, so every later failure also goes
                        // there.
                        if (faceCheckFailCount >= 4) {
                            activity.finish();
                            gotoIdentityCheck(activity);//进入身份校验界面
                        } else {
                            faceCheckFailCount++;
                        }
                    }

                    @Override
                    public void onSuccess(Object res) {
                        handleFaceResult((FaceCheckResultVo) res);
                    }
                }, encryptKey);
            }
        }
    }

    /**
     * Static, so it survives across liveness launches and new activities until a successful check
     * resets it.
     */
    private static int faceCheckFailCount;//人脸校验失败的次数

    /**
     * 风控审核
     *
     * @param activity
     */
    private void handleRiskVerify(Activity activity) {
        // Type BF starts face liveness in risk mode, and SMS opens the device bind screen tagged
        // as risk. Any other type, or missing user info, does nothing and leaves needRiskVerify
        // set.
        UserInfoVo userInfo = UserManager.getInstance().getUserInfo();
        //活体检测
        if (userInfo != null && userInfo.getRISK_VERIFY_TYPE() != null && userInfo.getRISK_VERIFY_TYPE().equals("BF")) {
            loginMode = "risk";
            startFaceLiveness(activity);
        }// 短信验证码
        else if (userInfo != null && userInfo.getRISK_VERIFY_TYPE() != null && userInfo.getRISK_VERIFY_TYPE().equals("SMS")) {
            Logs.d("riskTpye", "sms==========");
            Intent intent = new Intent(activity, DeviceBindActivity.class);
            intent.putExtra("fromFlag", "risk");
            activity.startActivity(intent);
        }
    }

    /**
     * 绑定手机号
     *
     * @param activity
     */
    private void gotoMobileBind(Activity activity) {
        activity.startActivity(new Intent(activity, MobileNumBindActivity.class));
    }

    /**
     * 身份验证
     *
     * @param activity
     */
    private void gotoIdentityCheck(Activity activity) {
        // Also used after repeated face check failures, not only when needIdentityCheck is set.
        ARouter.getInstance().build("/login/AcountCheckActivity").navigation(activity);
    }

    /**
     * 设置是否需要人脸识别
     *
     * @param status
     */
    public static void setNeedFaceCheck(boolean status) {
        // The face result handler clears this before re-entering handlePostLogin, which keeps the
        // chain from starting liveness again.
        needFaceCheck = status;
    }

    /**
     * 通过此方法判断设置是否可以自动（指纹，手势）
     *
     * @param status
     */
    public static void setAutoLoginAllowed(boolean status) {
        // Takes effect only when the stored certificate flag is 0. For any other value, or null or
        // empty, canAutoLogin is left as it is.
        if (!StringUtil.isEmpty(updCertFlag)) {
            if (updCertFlag.equals("0")) canAutoLogin = status;
        }
    }

    /**
     * 登录过程完成处理
     *
     * @param activity
     */
    public void handlePostLogin(Activity activity) {
        // The dialog is created if absent and dropped if showing, so each pass starts without a
        // progress dialog left from an earlier step.
        if (loadingDialog == null) {
            loadingDialog = new YTLoadingDialog(activity);
        }

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Refreshes the static loginSucceeded and loginFinished. Both move to true only here and
        // back to false only in initFlagsFromUser.
        isLoginSuccess();
        // Success needs all blocking steps cleared and canAutoLogin true, but not quick login or
        // repeat bind. The session can therefore be marked logged in while those two screens are
        // still pending.
        if (loginSucceeded) {
            UserInfoVo userInfo = UserManager.getInstance().getUserInfo();
            UserManager.getInstance().setLoggedIn(true);
            // Without user info the method stops here, before the finish check and the step chain.
            if (userInfo == null) return;

            // A server value of Y or N overwrites the local gesture setting; any other value keeps
            // the stored one.
            if (!StringUtil.isEmpty(userInfo.getLOGINBYGS())) {
                if (userInfo.getLOGINBYGS().equals("Y"))
                    SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getGestureKey(), true);
                else if (userInfo.getLOGINBYGS().equals("N"))
                    SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getGestureKey(), false);
            }
            //刷新指纹控制
            LoginModeManager.getInstance().refreshFromPrefs();

            // A pending jump flag is posted once and then removed. For this login it replaces the
            // menu refresh and product dispatch below.
            String jumpFlag = SharedPreferenceUtil.getInfoFromShared("jumpFlag");
            if (!StringUtil.isEmpty(jumpFlag)) {
                EventBus.getDefault().post((new JumpEvent(jumpFlag)));
                SharedPreferenceUtil.removeData("jumpFlag");
            } else {
                //菜单刷新
                DynamicMenuManage.getInstance(activity).removeMenusByClass(userInfo.getMENU_ID());
                // Menus tied to the user's MENU_ID were removed just above, and the menu held by
                // UserManager is then processed in their place.
                DynamicMenuVo dynamicMenuVo = UserManager.getInstance().getMenu();
                DynamicMenuManage.getInstance(activity).processMenu(dynamicMenuVo);
                //唤起指定产品
                PdtCommonVo pdtCommonVo = UserManager.getInstance().getPdtCommon();
                PdtManage.getInstance(activity).dispatch(pdtCommonVo);
                // The pending product is cleared after dispatch, so a later pass does not open it
                // again.
                UserManager.getInstance().setPdtCommon(null);
            }
            //保存客户号
            SharedPreferenceUtil.setInfoToShared("custNo", userInfo.getCUST_NO());
            LoginActivityManager.getInstance().finishLoginActivities();
        } else {
            UserManager.getInstance().setLoggedIn(false);
        }
        // Finished means every flag, including quick login and repeat bind, is clear. The step
        // chain below runs only otherwise.
        if (loginFinished) {
            activity.finish();
            LoginActivityManager.getInstance().finishAll();
            //插件登录时发送GotoLoginEvent事件
            if (gotoLoginTarget != null && gotoLoginTarget.equals("GotoLoginPlugin")) {
                EventBus.getDefault().post(new GotoLoginEventVo());
            }
            return;
        } else {
            // Only the first set flag in this order is acted on per call. The next step runs when
            // handlePostLogin is called again with that flag cleared.
            if (needRiskVerify) {
                handleRiskVerify(activity);
            } else if (needMobileBind) {
                gotoMobileBind(activity);
            } else if (needIdentityCheck) {
                gotoIdentityCheck(activity);
            } else if (needFaceCheck) {
                // This mode tells the face result handler to resume this chain instead of calling
                // risk control.
                loginMode = "normal";
                startFaceLiveness(activity);
            } else if (needChangePwd) {
                // Reuses the static expiredDialog reference. Its only button opens the password
                // change screen, and needChangePwd is not cleared here.
                expiredDialog = new IosSureCancleDialog(activity,
                        "温馨提示", "由于您使用的是初始密码，为保护您的账户安全，请前往修改您的登录密码。", "立即前往", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(activity, PwdChangeActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }, 2);
                if (!expiredDialog.isShowing()) expiredDialog.show();

            } else if (needSetTranPwd) {
                // Unlike the device bind steps, this step finishes the current activity right
                // away.
                Intent intent = new Intent(activity, TransPwdChangeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (needBindDevice) {
                Intent intent = new Intent(activity, DeviceBindActivity.class);
                // Both device bind branches open the same screen; isRepeat tells it whether this
                // is a first or a repeated binding.
                intent.putExtra("isRepeat", false);
                activity.startActivity(intent);
            } else if (needRepeatBind) {
                Intent intent = new Intent(activity, DeviceBindActivity.class);
                intent.putExtra("isRepeat", true);
                activity.startActivity(intent);
            } else if (needUpdateId) {
                // Passes the certificate flag stored statically by the last initFlagsFromUser.
                showCertExpiryDialog(activity, updCertFlag);
            } else if (needOpenQuickLogin) {
                if (fingerPrintController == null) fingerPrintController = new FingerPrintController(activity);
                // Fingerprint setup is offered when the device supports it; otherwise gesture
                // setup is shown.
                Intent intent = fingerPrintController.isSupportFingerprint() ? new Intent(activity, FingureSettingActivity.class) : new Intent(activity, GestureSettingActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    //启动活体检测
    public void startFaceLiveness(final Activity activity) {
        //开启活体检测动作选项
        ArrayList<Integer> liveness = new ArrayList<>();
        // This list goes to the builder together with livenessMode and the flag arguments at the
        // end of the chain.
        liveness.add(1005);
        liveness.add(1000);
        liveness.add(1001);
        liveness.add(1004);

        // Final so the callbacks below can call back into the same builder. The chain ends by
        // launching LiveStartActivity from the given activity.
        final Bulider build = new Bulider();
        build.a(licenseCode).a(new FrontLiveCallback() {//初始化前置活体检测回调
            @Override
            public void a(byte[] bytes, String s, byte[] bytes1, String s1, byte[] bytes2, boolean livessFinsh) {
                // When the first two byte arrays or strings are null or empty, no face was
                // detected and a failure is reported. The face image used below is read from
                // Bulider.r, not from the callback arguments.
                    if (bytes != null && s != null && !TextUtils.isEmpty(s) && bytes1 != null && s1 != null && !TextUtils.isEmpty(s1)) {
                        Logs.d("bf", "====onFrontLivessFinished===01====");
                        // When detection passed, the image is decoded and compressed for upload.
                        // Any other outcome only shows a retry toast and leaves needFaceCheck set,
                        // so the user must start again.
                        if (livessFinsh) {//相似度和 活体检测都通过的
                            Logs.d("bf", "====onFrontLivessFinished===02====");
                            build.a(activity.getApplication(), 5, 0.0, "", "");

                            Bitmap bitmap = BitmapFactory.decodeByteArray(Bulider.r, 0, Bulider.r.length);
                            compressAndUploadFace(bitmap, activity, build);
                        } else {
                            Logs.d("bf", "====onFrontLivessFinished===03====");
                            build.a(activity.getApplication(), 6, 0.0, "", "");
                            ToastTools.showLong(activity, "人脸校验失败,请重试！");
                        }
                    } else {//未检测到人脸
                        Logs.d("bf", "====onFrontLivessFinished===04====");
                        build.a(activity.getApplication(), 6, 0.0, "", "");
                        ToastTools.showLong(activity, "人脸校验失败,请重试！");
                    }
            }
        }).a(new FrontDetectCallback() {//初始化前置回调，人脸检测结果
            @Override
            public void a(int i) {
                // Codes not listed here show no message.
                switch (i) {
                    case 700:
                        Toast.makeText(
                                activity.getApplicationContext(),
                                "没有检测到人"
                                , Toast.LENGTH_LONG).show();
                        break;
                    case 702:
                        Toast.makeText(
                                activity.getApplicationContext(),
                                "请勿换人"
                                , Toast.LENGTH_LONG).show();
                        break;
                    case 703:
                        Toast.makeText(
                                activity.getApplicationContext(),
                                "检测超时"
                                , Toast.LENGTH_LONG).show();
                        break;
                    case 704:
                        Toast.makeText(
                                activity.getApplicationContext(),
                                "检测失败，请正对屏幕、调整光线并按提示完成相应的动作！"
                                , Toast.LENGTH_LONG).show();
                        break;
                    case 720:
                        Toast.makeText(
                                activity.getApplicationContext(),
                                "授权失败"
                                , Toast.LENGTH_LONG).show();
                        break;

                }
            }

            @Override
            public void a(byte[] bytes, byte[] bytes1, byte[] bytes2, String s) {

            }

            // Closing only shows a toast. The login flow stays where it was and needFaceCheck
            // remains set.
            @Override
            public void a() {//关闭回调
                Toast.makeText(
                        activity.getApplicationContext(),
                        "取消操作"
                        , Toast.LENGTH_LONG).show();
            }
        }).c(true).b(false).a(false).b(null).a(liveness, livenessMode, true, false, Bulider.e).a(detectTimeout).a(activity, LiveStartActivity.class);

    }

    public void setNeedSetTranPwd(boolean needSetTranPwd) {
        // Writes the shared static flag, so the change is seen by every caller and by the next
        // handlePostLogin.
        this.needSetTranPwd = needSetTranPwd;
    }

    /*
    风控审核
     */
    public void verifyRiskControl(Activity activity) {
        // Final copy so the anonymous handler can use the activity.
        final Activity ac = activity;
        YTRequestParams yrp = new YTBaseRequestParams(0);
        String transKey = "";
        // lastTranCode comes from buildLoginParams. 99, 05 and 06 map to the password, fingerprint
        // and gesture login services, and any other value or null sends an empty TRANSCODE.
        if (lastTranCode != null) {
            switch (lastTranCode) {
                case "99":
                    transKey = "login/loginByPwd";
                    break;
                case "05":
                    transKey = "login/loginByFinger";
                    break;
                case "06":
                    transKey = "login/loginByGesture";
                    break;
            }
        }
        yrp.put("TRANSCODE", transKey);
        String encryptKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/riskControlVerifyCommon.do"), yrp, new APPResponseHandler(UserInfoVo.class, encryptKey) {
            public void handleUserInfo(UserInfoVo userInfo) {

                // Clears the risk flag, replaces the user info and recomputes every flag from it.
                // The recompute raises needRiskVerify again if the new RISK_STATUS is still 1, and
                // resets loginSucceeded and loginFinished before handlePostLogin runs.
                setNeedRiskVerify(false);
                // 更新用户数据
                UserManager.getInstance().setUserInfo(userInfo);
                // 依用户不同需求重置标志位
                getInstance().initFlagsFromUser();
                getInstance().handlePostLogin(ac);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // On failure the flow stops with a toast. needRiskVerify stays set, so the next
                // handlePostLogin pass repeats the risk step.
                Logs.d("onFailure", errCode + errMsg);
                ToastTools.showShort(ac, errMsg);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onSuccess(Object res) {
                handleUserInfo((UserInfoVo) res);
            }
        }, encryptKey);
    }

    public void setNeedBindDevice(boolean needBindDevice) {
        this.needBindDevice = needBindDevice;
    }

    /**
     * Per instance, unlike the flags, and dropped both in handlePostLogin and in the failure
     * handlers.
     */
    private YTLoadingDialog loadingDialog = null; // 登录处理进度条
    /**
     * Static results of isLoginSuccess, read by handlePostLogin right after the call.
     */
    private static boolean loginSucceeded = false;
    private static boolean loginFinished = false;

    public boolean isLoginSuccess() {
        // Example: with only needOpenQuickLogin set and canAutoLogin true, this first check passes
        // and loginSucceeded becomes true. The second check fails, so loginFinished stays false
        // and the method returns false.
        if (!needRiskVerify && !needMobileBind && !needIdentityCheck && !needFaceCheck &&
                !needChangePwd && !needSetTranPwd && !needBindDevice && !needUpdateId &&
                canAutoLogin) {

            UserManager.getInstance().setLoggedIn(true);
            loginSucceeded = true;
        }
        //只有执行完手势和指纹操作后，才算登录成功
        if (!needRiskVerify && !needMobileBind && !needIdentityCheck && !needFaceCheck &&
                !needChangePwd && !needSetTranPwd && !needBindDevice && !needUpdateId &&
                !needOpenQuickLogin && !needRepeatBind) {

            loginFinished = true;
            //登录成功则设置为标示为N
            if (SharedPreferenceUtil.getInfoFromShared("is_boolean_tips", "0").equals("1")) {
                SharedPreferenceUtil.setInfoToShared("is_tips_flag", "N");
                SharedPreferenceUtil.setInfoToShared("is_boolean_tips", "0");
            }

            return true;
        } else {
            Logs.d("111", "======isLoginSuccess=======" + "isNeedChangeLoginPwd=" + needChangePwd + "isNeedSetTranPwd=" + needSetTranPwd +
                    "isNeedBindDevice=" + needBindDevice + "isNeedUpdateID=" + needUpdateId + "isNeedOpenQuickLogin=" + needOpenQuickLogin);
        }

        return false;
    }

    public void setNeedRepeatBind(boolean needRepeatBind) {
        this.needRepeatBind = needRepeatBind;
    }

    public void setNeedUpdateId(boolean needUpdateId) {
        // Like the other setters, this writes the shared static flag, so it affects whichever
        // activity calls handlePostLogin next.
        this.needUpdateId = needUpdateId;
    }

    public void setNeedOpenQuickLogin(boolean needOpenQuickLogin) {
        this.needOpenQuickLogin = needOpenQuickLogin;
    }

    public void setNeedRiskVerify(boolean needRiskVerify) {
        this.needRiskVerify = needRiskVerify;
    }

    public void setNeedMobileBind(boolean needMobileBind) {
        this.needMobileBind = needMobileBind;
    }

    public void setNeedIdentityCheck(boolean needIdentityCheck) {
        this.needIdentityCheck = needIdentityCheck;
    }

    public void buildLoginParams(Activity ac, String transKey) {
        // Stored statically so a later verifyRiskControl can name the login service that triggered
        // it.
        lastTranCode = transKey;
        // lgt and crt are both yyyyMMddHHmmss stamps of the current time; lgt uses the China
        // locale and crt the default locale.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String dz = "1";

        // The map holds fixed values of 1 for mt and lgs, the transaction code, the InCorpNo and
        // channel from the app config, and the two timestamps. It stays local to this method.
        Map<String, String> e1Map = new HashMap<>();
        e1Map.put("mt", "1");
        e1Map.put("lgs", dz);
        e1Map.put("at", transKey); // 二级交易码
        e1Map.put("lgt", simpleDateFormat2.format(new Date()));
        e1Map.put("bc", YTBaseApplication.getInstance().getConfig().getInCorpNo());
        e1Map.put("ci", YTBaseApplication.getInstance().getConfig().getBizChannel());
        simpleDateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
        e1Map.put("crt", simpleDateFormat2.format(new Date()));
    }

    public void setNeedChangePwd(boolean needChangePwd) {
        this.needChangePwd = needChangePwd;
    }

    /**
     * 根据用户信息及用户设置，设置登录流程标识
     */
    public void initFlagsFromUser() {
        // Every flag is reset first, so values from an earlier user or login cannot carry over.
        needRiskVerify = false;
        needMobileBind = false; // 是否需要绑定手机号
        needIdentityCheck = false; // 是否需要身份验证
        needFaceCheck = false; // 是否需要人脸校验
        needChangePwd = false; // 是否需要修改密码
        needSetTranPwd = false; // 是否需要设置交易密码
        needBindDevice = false; // 是否需要绑定设备
        needUpdateId = false; // 是否需要更新证件信息
        needOpenQuickLogin = false; // 是否开启手势/指纹登录（若可用）
        needRepeatBind = false; // 是否需要重新绑定设备

        UserInfoVo userInfo = UserManager.getInstance().getUserInfo();
        // With no user info, all flags stay false and the method returns before loginSucceeded and
        // loginFinished are reset.
        if (userInfo == null) return;
        String riskStatus = userInfo.getRISK_STATUS();
        // Each flag is raised only by an exact match: 1 for RISK_STATUS, Y for the others, and 0,
        // 1 or 2 for the certificate flag. Any other value or null leaves the flag false.
        if (riskStatus != null && riskStatus.equals("1")) needRiskVerify = true;
        String faceCheckFlag = userInfo.getNEED_FACE_FLAG();
        if (faceCheckFlag != null && faceCheckFlag.equals("Y")) needFaceCheck = true;
        String updatePwdFlag = userInfo.getIS_UPD_PWD();
        if (updatePwdFlag != null && updatePwdFlag.equals("Y")) needChangePwd = true;

        String setTranPwdFlag = userInfo.getFIRST_LGN_FLAG();
        if (setTranPwdFlag != null && setTranPwdFlag.equals("Y")) needSetTranPwd = true;
        String bindDeviceFlag = userInfo.getIS_BIND_DEVICE();
        if (bindDeviceFlag != null && bindDeviceFlag.equals("Y")) {
            // A required binding also turns off stored fingerprint and gesture login and refreshes
            // LoginModeManager from those preferences.
            needBindDevice = true;
            // 需要重新绑定设备，须将原有登录标识置否
            SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getFingerprintKey(), false);
            SharedPreferenceUtil.setInfoToShared(BaseLoginActivity.getGestureKey(), false);
            LoginModeManager.getInstance().refreshFromPrefs();
        }

        String repeatBindDeviceFlag = userInfo.getREPEAT_BIND_DEVICE();
        if (repeatBindDeviceFlag != null && repeatBindDeviceFlag.equals("Y")) needRepeatBind = true;

        String bindMobileFlag = userInfo.getIS_CUST_MOBILE();
        if (bindMobileFlag != null && bindMobileFlag.equals("Y")) needMobileBind = true;
        String identityCheckFlag = userInfo.getIS_CUST_CERT_NO();
        if (identityCheckFlag != null && identityCheckFlag.equals("Y")) needIdentityCheck = true;
        // Stored even when it matches none of 0, 1 and 2, so showCertExpiryDialog and
        // setAutoLoginAllowed always see the latest value.
        updCertFlag = userInfo.getUPD_CERT_FLAG(); // 根据服务器返回判断
        if (updCertFlag != null && (updCertFlag.equals("0") || updCertFlag.equals("1") || updCertFlag.equals("2")))
            needUpdateId = true;
        String openQuickLoginFlag = userInfo.getOPEN_OTHER_LOGIN();
        if (openQuickLoginFlag != null && openQuickLoginFlag.equals("Y")) needOpenQuickLogin = true;
        // Reset after the flags, so isLoginSuccess recomputes both on the next handlePostLogin.
        loginSucceeded = false; // 为防实例不回收，需要重置
        loginFinished = false; // 为防实例不回收，需要重置
    }

}
