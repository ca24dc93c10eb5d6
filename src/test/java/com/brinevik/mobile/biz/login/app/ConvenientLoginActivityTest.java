package com.brinevik.mobile.biz.login.app;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gateway.GatewayRule;

import static com.brinevik.mobile.biz.login.LoginTestSupport.clickDialog;
import static com.brinevik.mobile.biz.login.LoginTestSupport.next;
import static com.brinevik.mobile.biz.login.LoginTestSupport.tap;
import static com.brinevik.mobile.biz.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConvenientLoginActivityTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void rememberedAccountLogsInWithThePasswordAloneAndCanSwitchAccount() {
        SharedPreferenceUtil.setInfoToShared("name_memory_acc", "zhangsan");
        SharedPreferenceUtil.setInfoToShared("custno_memory_acc", "001");
        ConvenientLoginActivity a = Robolectric.buildActivity(ConvenientLoginActivity.class).setup().get();
        type(a.findViewById(R.id.login_pwd_et), "abc123");
        tap(a, R.id.login_btn);
        GatewayRule.await(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("C0001", UserManager.getInstance().getUserInfo().getCUST_NO());
        assertEquals("C0001", SharedPreferenceUtil.getInfoFromShared("user_cus_no"));

        ConvenientLoginActivity b = Robolectric.buildActivity(ConvenientLoginActivity.class).setup().get();
        tap(b, R.id.switch_account);
        clickDialog("切换其他账号");
        next(b, LoginActivity.class);
        assertTrue(b.isFinishing());
    }
}
