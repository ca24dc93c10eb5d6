/*
 * Drives the password login screen through its refusals and the server's answers until a login
 * succeeds. The screen first refuses empty and short input locally. Two wrong passwords then bring
 * the remaining-tries message and the image-code row. The right password with the last drawn image
 * code logs in. Each step after a tap waits for dialog text or for the gateway's received paths,
 * because server answers arrive asynchronously. The final checks read what login leaves behind:
 * the remembered account, the customer number in UserManager, the finished screen and the
 * home-page counts.
 */
package com.brinevik.mobile.biz.login.app;

import android.view.View;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brinevik.mobile.biz.login.LoginTestSupport;

import gateway.GatewayRule;
import gateway.LoginEndpoints;

import static com.brinevik.mobile.biz.login.LoginTestSupport.dialogText;
import static com.brinevik.mobile.biz.login.LoginTestSupport.tap;
import static com.brinevik.mobile.biz.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Before
    public void setUp() {
        LoginTestSupport.reset();
    }

    @Test
    public void passwordLoginRefusesBadInputThenNeedsTheImageCodeThenLogsIn() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        YTSafeEditText pwd = a.findViewById(R.id.login_pwd_et);
        tap(a, R.id.login_btn);
        // With every field still empty, the first refusal is the customer-number prompt.
        assertTrue(dialogText(), dialogText().contains("请输入客户号"));
        type(a.findViewById(R.id.log_customer_no), "zhangsan");
        type(a.findViewById(R.id.login_userNo_et), "001");
        type(pwd, "abc");
        tap(a, R.id.login_btn);
        // "abc" has three characters, under the six-character minimum, so the screen refuses it
        // without a request.
        assertTrue(dialogText(), dialogText().contains("登录密码不能少于6位"));

        type(pwd, "abc999");
        tap(a, R.id.login_btn);
        // A six-character wrong password reaches the server, whose answer reports the tries left.
        GatewayRule.await(() -> dialogText().contains("您还可以尝试4次"));
        type(pwd, "abc998");
        tap(a, R.id.login_btn);
        // The second failure demands the image code and must also make the row holding that field
        // visible.
        GatewayRule.await(() -> dialogText().contains("请输入图形验证码"));
        View codeRow = a.findViewById(R.id.llayoutCheckCode);
        assertEquals(View.VISIBLE, codeRow.getVisibility());

        type(pwd, "abc123");
        tap(a, R.id.login_btn);
        // The right password alone is still refused while the image-code field is empty.
        assertTrue(dialogText(), dialogText().contains("请输入图形验证码"));
        // the failure fetched the image twice; once both are answered the code is the one drawn last
        GatewayRule.await(() -> gateway.server.received.stream().filter("common/imageCode.do"::equals).count() >= 2
                && !dialogText().contains("加载中"));
        ((android.widget.EditText) a.findViewById(R.id.login_photo_et)).setText(LoginEndpoints.lastImageCode);
        tap(a, R.id.login_btn);
        // The login result is applied asynchronously, so the test waits for the logged-in state
        // instead of asserting at once.
        GatewayRule.await(() -> UserManager.getInstance().isLoggedIn());
        // The account name typed into the customer-number field is remembered under this key after
        // a successful login.
        assertEquals("zhangsan", SharedPreferenceUtil.getInfoFromShared("name_memory_acc"));
        assertEquals("C0001", UserManager.getInstance().getUserInfo().getCUST_NO());
        assertTrue(a.isFinishing());
        // the home page's counts, fetched at login
        GatewayRule.await(() -> UserManager.getInstance().getUserMatter() != null && UserManager.getInstance().getReconciliation() != null);
        // These values come from the gateway's canned answers to the requests the home page makes
        // after login.
        assertEquals("2", UserManager.getInstance().getUserMatter().getWaitList().get(0).getTOTAL_NUM());
        assertEquals("1", UserManager.getInstance().getReconciliation().getNotRcnclDnum());
    }
}
