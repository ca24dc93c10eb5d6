package com.brinevik.mobile.biz.login.utils;

import android.content.Intent;

import com.brinevik.mobile.biz.login.app.LoginActivity;
import com.brinevik.mobile.biz.login.app.PwdChangeActivity;
import com.brinevik.mobile.biz.login.app.TransPwdChangeActivity;
import com.brinevik.mobile.biz.login.app.bind.DeviceBindActivity;
import com.brinevik.mobile.biz.login.app.bind.MobileNumBindActivity;
import com.brinevik.mobile.biz.login.app.fingure.FingureSettingActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.app.identityCheck.AcountCheckActivity;
import com.brinevik.mobile.biz.login.entity.user.UserInfoVo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.brinevik.mobile.biz.login.LoginTestSupport.clickDialog;
import static com.brinevik.mobile.biz.login.LoginTestSupport.dialogText;
import static com.brinevik.mobile.biz.login.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginExpansionManagerTest {

    private static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName() + (i.hasExtra("isRepeat") ? ":" + i.getBooleanExtra("isRepeat", false) : "")
                + (i.hasExtra("fromFlag") ? ":" + i.getStringExtra("fromFlag") : "");
    }

    private LoginActivity a;

    /** The chain resumes from a login screen, as each step's screen does when it is done. */
    private String next() {
        if (a == null || a.isFinishing()) {
            a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        }
        LoginExpansionManager.getInstance().handlePostLogin(a);
        idle();
        return started();
    }

    @Test
    public void eachPendingStepOpensInOrderAndNoneLeftLogsIn() {
        UserInfoVo user = new Gson().fromJson("{CUST_NO:'C0002',RISK_STATUS:'1',RISK_VERIFY_TYPE:'SMS',IS_CUST_MOBILE:'Y',"
                + "CHECK_CUST_INFO:'Y',NEED_FACE_FLAG:'Y',IS_UPD_PWD:'Y',FIRST_LGN_FLAG:'Y',IS_BIND_DEVICE:'Y',"
                + "REPEAT_BIND_DEVICE:'Y',UPD_CERT_FLAG:'1',OPEN_OTHER_LOGIN:'Y'}", UserInfoVo.class);
        UserManager.getInstance().setUserInfo(user);
        LoginExpansionManager m = LoginExpansionManager.getInstance();
        m.initFlagsFromUser();

        assertEquals(DeviceBindActivity.class.getName() + ":risk", next());
        m.setNeedRiskVerify(false);
        assertEquals(MobileNumBindActivity.class.getName(), next());
        m.setNeedMobileBind(false);
        assertEquals(AcountCheckActivity.class.getName(), next());
        m.setNeedIdentityCheck(false);
        next();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        LoginExpansionManager.setNeedFaceCheck(false);
        next();
        clickDialog("立即前往");
        assertEquals(PwdChangeActivity.class.getName(), started());
        m.setNeedChangePwd(false);
        assertEquals(TransPwdChangeActivity.class.getName(), next());
        m.setNeedSetTranPwd(false);
        assertEquals(DeviceBindActivity.class.getName() + ":false", next());
        m.setNeedBindDevice(false);
        assertEquals(DeviceBindActivity.class.getName() + ":true", next());
        m.setNeedRepeatBind(false);
        next();
        assertTrue(dialogText(), dialogText().contains("3个月内完成更新"));
        assertFalse(UserManager.getInstance().isLoggedIn());
        clickDialog("知道了");
        String quick = started();
        assertTrue(quick, quick.equals(FingureSettingActivity.class.getName()) || quick.equals(GestureSettingActivity.class.getName()));
        assertTrue(UserManager.getInstance().isLoggedIn());
        m.setNeedOpenQuickLogin(false);
        next();
        assertTrue(a.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
