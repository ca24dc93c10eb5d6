package com.brinevik.mobile.biz.launcher.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.LauncherPluginsTest;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.message.NoticeDetailsActivity;
import com.brinevik.mobile.framework.utils.OpenFileUtil;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The about screen (version, update check, the installer's content:// Uri), a notice's detail, and the QR login
 * authorisation refused by the gateway for a user who is not logged in, and the agreement PDF reader.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void aboutNoticeDetailQrLoginAuthorisationAndPdfReader() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", about.<TextView>findViewById(R.id.about_tv_version).getText().toString());
        float dp = about.getResources().getDisplayMetrics().density;
        assertEquals(48, about.findViewById(R.id.topBar).getHeight() / dp, 0.5); // its own bar, at its height
        assertNull(about.getActionBar()); // and no system one over it
        View update = about.findViewById(R.id.about_rl_update);
        GatewayRule.await(() -> update.getVisibility() == View.VISIBLE); // the gateway offers 1.1.0
        update.performClick();
        TextView desc = ShadowDialog.getLatestDialog().findViewById(torvonor.iosdialog.R.id.dialog_iosokcancle_content_neirong);
        assertTrue(desc.getText().toString().contains("新增转账记录查询"));
        LauncherPluginsTest.click(ShadowDialog.getLatestDialog(), "取消");
        java.io.File apk = new java.io.File(about.getExternalCacheDir(), "update.apk"); // where the update download saves it
        apk.createNewFile();
        assertEquals("content://com.brinevik.mbank.app.fileprovider/external_cache/update.apk",
                OpenFileUtil.openFile(apk.getPath()).getDataString()); // the installer may read it

        Intent notice = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class)
                .putExtra("NOTICE_TITLE", "系统升级公告").putExtra("NOTICE_CONTENT", "<p>本行将于<b>12月20日</b>升级。</p>");
        Activity detail = Robolectric.buildActivity(NoticeDetailsActivity.class, notice).setup().get();
        assertEquals("本行将于12月20日升级。", detail.<TextView>findViewById(R.id.notice_details_content).getText().toString().trim());

        Intent qr = new Intent(RuntimeEnvironment.getApplication(), LoginEmpowerActivity.class)
                .putExtra("LOGIN_TOKEN", "QRloginA7" + System.currentTimeMillis());
        LoginEmpowerActivity empower = Robolectric.buildActivity(LoginEmpowerActivity.class, qr).setup().get();
        empower.findViewById(R.id.login_empower_login).performClick();
        GatewayRule.await(() -> "会话已超时，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // the privacy agreement PDF reader, on the agreement the app downloads (as the splash's config step asks)
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.brinevik.mobile.common.function.cacheconfig.ConfigManagerTest.fetch();
        com.brinevik.mobile.common.function.bigclass.BigClassManager.getInstance(app).requestPrivacyAgreement("XY");
        java.io.File pdf = new java.io.File(app.getCacheDir(), "pdf/ysxy.pdf");
        GatewayRule.await(pdf::isFile);
        Intent open = new Intent(app, com.brinevik.mobile.biz.launcher.app.main.PdfReadViewActivity.class)
                .putExtra("title", "隐私政策").putExtra("type", "2");
        Activity reader = Robolectric.buildActivity(com.brinevik.mobile.biz.launcher.app.main.PdfReadViewActivity.class, open).setup().get();
        // the platform PDF renderer does not run under Robolectric: the pages themselves go unchecked here
        assertTrue(reader.findViewById(R.id.pdfview).isShown());
        assertTrue(com.brinevik.mobile.biz.launcher.app.main.MainActivityTest.findText(reader, "隐私政策"));
    }
}
