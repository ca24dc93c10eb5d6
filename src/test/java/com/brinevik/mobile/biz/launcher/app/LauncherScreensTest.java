package com.brinevik.mobile.biz.launcher.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.LauncherPluginsTest;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.message.NoticeDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: the about screen (version and update check), a notice's detail, and the QR login
 * authorisation refused by the gateway for a user who is not logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void aboutNoticeDetailAndQrLoginAuthorisation() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", about.<TextView>findViewById(R.id.about_tv_version).getText().toString());
        View update = about.findViewById(R.id.about_rl_update);
        GatewayRule.await(() -> update.getVisibility() == View.VISIBLE); // the gateway offers 1.1.0
        update.performClick();
        TextView desc = ShadowDialog.getLatestDialog().findViewById(torvonor.iosdialog.R.id.dialog_iosokcancle_content_neirong);
        assertTrue(desc.getText().toString().contains("新增转账记录查询"));
        LauncherPluginsTest.click(ShadowDialog.getLatestDialog(), "取消");

        Intent notice = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class)
                .putExtra("NOTICE_TITLE", "系统升级公告").putExtra("NOTICE_CONTENT", "<p>本行将于<b>12月20日</b>升级。</p>");
        Activity detail = Robolectric.buildActivity(NoticeDetailsActivity.class, notice).setup().get();
        assertEquals("本行将于12月20日升级。", detail.<TextView>findViewById(R.id.notice_details_content).getText().toString().trim());

        Intent qr = new Intent(RuntimeEnvironment.getApplication(), LoginEmpowerActivity.class)
                .putExtra("LOGIN_TOKEN", "QRloginA7" + System.currentTimeMillis());
        LoginEmpowerActivity empower = Robolectric.buildActivity(LoginEmpowerActivity.class, qr).setup().get();
        empower.findViewById(R.id.login_empower_login).performClick();
        GatewayRule.await(() -> "会话已超时，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
