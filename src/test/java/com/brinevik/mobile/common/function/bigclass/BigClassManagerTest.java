/*
 * Tests of BigClassManager against the test gateway. requestBigClass fetches the product classes
 * and stores them, and loadFromExternalStorage reads them back. requestPrivacyAgreement("XY")
 * downloads a PDF into the cache dir and sets the shouldShowAgreePrivary flag in shared
 * preferences.
 */
package com.brinevik.mobile.common.function.bigclass;

import com.brinevik.mobile.common.function.bigclass.entity.BigClassVo;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManagerTest;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BigClassManagerTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void storesTheProductClassesAndReadsThemBack() {
        // The classes are stored on external storage, so its state is set to mounted before the
        // request is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BigClassManager manager = BigClassManager.getInstance(RuntimeEnvironment.getApplication());
        manager.requestBigClass();
        // Polls until the stored object can be read, which means the request and the write have
        // both finished.
        GatewayRule.await(() -> manager.loadFromExternalStorage() != null);
        BigClassVo classes = (BigClassVo) manager.loadFromExternalStorage();
        assertEquals("稳健理财", classes.getHomeList().get(0).getPRDT_CLASS_NAME());
        // P002 needs a newer client
        assertEquals(1, classes.getHomeList().get(0).getPrdtList().size());
        assertEquals("三年定存", classes.getFinanceList().get(0).getPrdtList().get(0).getPRDT_NAME());
    }

    @Test
    public void downloadsThePrivacyAgreementFromItsUrlAndSetsTheShowFlag() throws Exception {
        // Fetches the cache versions first, as the app's start does, before requesting the XY
        // agreement.
        ConfigManagerTest.fetch();
        BigClassManager.getInstance(RuntimeEnvironment.getApplication()).requestPrivacyAgreement("XY");
        // The flag defaults to false here, and the wait ends once the manager sets it to true.
        GatewayRule.await(() -> SharedPreferenceUtil.getInfoFromShared("shouldShowAgreePrivary", false));
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pdf/ysxy.pdf");
        // ISO-8859-1 maps each byte to one char, so the check sees the raw "%PDF" header that
        // opens every PDF.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }
}
