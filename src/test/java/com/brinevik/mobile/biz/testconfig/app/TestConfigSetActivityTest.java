/*
 * A Robolectric test of the test settings screen. It retypes the service address, picks a resource
 * address from the picker dialog, flips three toggles, sets et_setting_incorp_no and confirms. It
 * then checks two things: that the new values reached the static holders ServiceUrlManager,
 * APPRestClient, YTWebViewManage and YTAnalytics, and that the ConfigService found through ARouter
 * at "/testconfig/service" now returns a ConfigProvider carrying the same values. The looper is
 * idled after confirm so any posted apply step has run before the checks.
 */
package com.brinevik.mobile.biz.testconfig.app;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.biz.testconfig.R;
import com.brinevik.mobile.common.config.provider.ConfigService;
import com.brinevik.mobile.component.analytics.YTAnalytics;
import com.brinevik.mobile.framework.app.config.ConfigProvider;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPRestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test settings screen changes the addresses and switches; the app and TestConfigService use them. */
@RunWith(RobolectricTestRunner.class)
public class TestConfigSetActivityTest {

    /**
     * A depth-first search that returns the first ListView under the view, or null if there is
     * none. The picker's list has no id to look up, so it is found through the dialog's decor
     * view.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typedAndPickedSettingsAreAppliedAndProvided() {
        // The service is fetched before the activity starts, and the same instance is read after
        // confirm to see what was saved.
        ConfigService service = (ConfigService) ARouter.getInstance().build("/testconfig/service").navigation();

        TestConfigSetActivity activity = Robolectric.buildActivity(TestConfigSetActivity.class).setup().get();
        EditText serviceUrl = activity.findViewById(R.id.et_setting_service_url);
        // the start's addresses (the test host saved the stand-in's through these settings)
        assertEquals(ServiceUrlManager.getServiceBaseUrl(), serviceUrl.getText().toString());
        // Clearing the field before typing leaves it holding only the new address.
        activity.findViewById(R.id.iv_setting_service_clear).performClick();
        serviceUrl.setText("http://192.168.1.20:8090/mbank");
        // the resource address is picked from the list
        activity.findViewById(R.id.btn_setting_resource_pick).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = findList(picker.getWindow().getDecorView());
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_picker_address_dialog_ll).performClick();
        assertFalse(picker.isShowing());
        // Each toggle is clicked once, so the expected states below are the opposites of the start
        // states noted here.
        activity.findViewById(R.id.tb_setting_gateway).performClick();   // on -> off
        activity.findViewById(R.id.tb_setting_h5cache).performClick();   // off -> on
        activity.findViewById(R.id.tb_setting_analytics).performClick(); // off -> on
        ((EditText) activity.findViewById(R.id.et_setting_incorp_no)).setText("002");
        activity.findViewById(R.id.btn_setting_confirm).performClick();
        // Runs whatever confirm posted to the main looper before the globals and the provider are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://192.168.1.20:8090/mbank", ServiceUrlManager.getServiceBaseUrl());
        assertEquals("http://10.0.2.2:8090/resource", ServiceUrlManager.getResourceBaseUrl());
        assertFalse(APPRestClient.getGatewayStatus());
        assertFalse(YTWebViewManage.geth5CacheSwitch());
        assertTrue(YTAnalytics.getAnalyticsSwitch());

        ConfigProvider saved = service.getConfigProvider();
        assertEquals("http://192.168.1.20:8090/mbank", saved.getServiceBaseUrl());
        assertEquals("http://10.0.2.2:8090/resource", saved.getResourceBaseUrl());
        assertEquals("002", saved.getInCorpNo());
        assertFalse(saved.isUseGateway());
        assertTrue(saved.isUseH5Cache());
        assertTrue(saved.isUseAnalytics());
        // The crypto type is not edited on this screen, yet the saved provider still carries
        // SM_V2.
        assertEquals("SM_V2", saved.getUseCryptoType());
    }
}
