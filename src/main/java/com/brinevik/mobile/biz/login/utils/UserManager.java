/*
 * Process-wide holder of the logged-in state and of the session data fetched after login: user
 * info, menu, product data, reconciliation and user matter. setLoggedIn changes the flag and
 * notifies both login-state listeners. logout marks the user logged out at once, then clears
 * cookies, the gateway session and menus when the server answers, on success or failure. Static
 * helpers supply a device identifier and the screen resolution.
 */
package com.brinevik.mobile.biz.login.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.login.entity.ReconciliationVo;
import com.brinevik.mobile.biz.login.entity.UserMatterVo;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.brinevik.mobile.common.function.bigclass.entity.PdtCommonVo;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import java.util.UUID;

/**
 * 用户管理
 */
public class UserManager extends BaseUserManager<UserInfoVo, DynamicMenuVo> {

    private boolean loggedIn = false;

    private PdtCommonVo pdtCommon;

    /**
     * Set through setLoginStateListener; stateListener below is the second listener that
     * setLoggedIn notifies when it is non-null.
     */
    private LoginStateListener loginStateListener;

    private ReconciliationVo reconciliation;

    private UserMatterVo userMatter;

    /**
     * Public, so callers assign it directly; notifyNotificationShowed calls it when it is set.
     */
    public OnNotifactionShowedListener notifactionShowedListener;

    private LoginStateListener stateListener;

    private static UserManager instance;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void setLoginStateListener(LoginStateListener loginStateListener) {
        this.loginStateListener = loginStateListener;
    }

    public static String getDeviceUuid(Context context) {
        // The device id wins when it is non-empty. Otherwise a random UUID is created once, saved
        // under "uuid" and returned on every later call, so the value stays stable across
        // launches.
        String uuid = AndroidUtil.getDeviceUUID(context);
        if (!uuid.isEmpty()) {//优先使用设备ID
            return uuid;
        }
        //如果设备ID为空才使用UUID
        uuid = SharedPreferenceUtil.getInfoFromShared("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SharedPreferenceUtil.setInfoToShared("uuid", uuid);
        }
        return uuid;
    }

    public static String getScreenResolution(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Below API 17 the metrics stay unfilled, so the result is "0.0 x 0.0"; on API 17 and
        // above, a 1080 by 2340 screen gives "1080.0 x 2340.0".
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            //新方法(可以取到虚拟键的高度)
            context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        }
        return (double) dm.widthPixels + " x " + (double) dm.heightPixels;

    }

    /**
     * Drops the client session: cookies, gateway session id and menus. It then marks the user
     * logged out, which notifies listeners, and clears the cached menu; user info and other data
     * are kept.
     */
    private void clearSession(Activity activity) {
        APPRestClient.clearCookies();
        APPRestClient.cleanGatewayLoginSid();
        DynamicMenuManage.getInstance(activity).clearMenus();
        setLoggedIn(false);
        menu = null;
    }

    public void logout(final Activity activity) {

        // Listeners hear logged-out immediately, and again from clearSession once the request
        // finishes, so they are notified twice per logout.
        setLoggedIn(false);
        Logs.d("bg", "======UserManager====loginOut==1=");
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        String loginOutUrl = ServiceUrlManager.getServiceAbsUrl("login/loginOutNet.do");
        final String reqId = CryptoUtil.genRandomKey();
        APPRestClient.post(loginOutUrl, params, new APPResponseHandler(reqId) {

            @Override
            public void onSuccess(Object responseObj) {
                clearSession(activity);
                Logs.d("bg", "======UserManager====loginOut==onSuccess=");
            }

            @Override
            public void onFailure(String failMsgCode, String failMsg) {
                // The local session is cleared even if the server call fails.
                clearSession(activity);
                Logs.d("bg", "======UserManager====loginOut==onFailure=");
            }

        }, reqId);

    }

    public void setReconciliation(ReconciliationVo reconciliation) {
        this.reconciliation = reconciliation;
    }

    public void setUserMatter(UserMatterVo matter) {
        this.userMatter = matter;
    }

    public void setUserInfo(UserInfoVo userInfo) {
        // Clearing user info sets loggedIn to false directly, without notifying listeners; setting
        // a user does not mark the state as logged in.
        if (userInfo == null) {
            this.user = null;
            this.loggedIn = false;
        } else {
            this.user = userInfo;
        }
    }

    public void setPdtCommon(PdtCommonVo pdtCommon) {
        this.pdtCommon = pdtCommon;
    }

    public void setMenu(DynamicMenuVo menu) {
        this.menu = menu;
    }

    public void setLoggedIn(boolean loggedIn) {
        // Listeners are notified on every call, even when the value does not change.
        this.loggedIn = loggedIn;
        if (stateListener != null) {
            stateListener.onLoginStateChanged(loggedIn);
        }
        if (loginStateListener != null) {
            loginStateListener.onLoginStateChanged(loggedIn);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public UserInfoVo getUserInfo() {
        return user;
    }

    public UserMatterVo getUserMatter() {
        return userMatter;
    }

    public ReconciliationVo getReconciliation() {
        return reconciliation;
    }

    public DynamicMenuVo getMenu() {
        return menu;
    }

    public PdtCommonVo getPdtCommon() {
        return pdtCommon;
    }

    public void notifyNotificationShowed() {
        if (notifactionShowedListener != null) {
            notifactionShowedListener.onNotificationShowed();
        }
    }

    /**
     * 登录状态改变监听器
     */
    public interface LoginStateListener {
        void onLoginStateChanged(boolean loggedIn);
    }

    /**
     * 通知显示监听器
     */
    public interface OnNotifactionShowedListener {
        public void onNotificationShowed();
    }

}
