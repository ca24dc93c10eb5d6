package com.brinevik.mobile.biz.login.app;

import android.widget.TextView;

import com.brinevik.mobile.biz.login.R;
import com.brinevik.mobile.biz.login.app.gestrue.GestureLoginActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureSettingActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gateway.GatewayRule;

import static com.brinevik.mobile.biz.login.LoginTestSupport.dialogText;
import static com.brinevik.mobile.biz.login.LoginTestSupport.draw;
import static com.brinevik.mobile.biz.login.LoginTestSupport.login;
import static com.brinevik.mobile.biz.login.LoginTestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GestureLoginTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void patternSetTwiceThenLogsInAndAWrongOneIsRefused() {
        login("zhangsan", "001", "abc123");
        GestureSettingActivity set = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        TextView message = set.findViewById(R.id.messageTv);
        draw(set.findViewById(R.id.lockPatternView), 0, 1, 2);
        assertEquals("至少连接5个点，请重新绘制", message.getText().toString());
        draw(set.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        draw(set.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 4);
        assertEquals("与上次绘制不一致，请重新绘制", message.getText().toString());
        draw(set.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        draw(set.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        GatewayRule.await(() -> gateway.server.received.contains("install/loginSetGesture.do") && set.isFinishing());

        reset();
        UserManager.getInstance().setLoggedIn(false);
        GestureLoginActivity a = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        draw(a.findViewById(R.id.lockPatternView), 0, 3, 6, 7, 8);
        GatewayRule.await(() -> dialogText().contains("手势密码错误"));
        assertFalse(UserManager.getInstance().isLoggedIn());
        draw(a.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        GatewayRule.await(() -> UserManager.getInstance().isLoggedIn());
        assertTrue(a.isFinishing());
    }
}
