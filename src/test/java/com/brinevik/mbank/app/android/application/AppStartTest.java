package com.brinevik.mbank.app.android.application;

import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's start under Robolectric (its host here), and the README's start command: boots the
 * Application named in the manifest against the gateway stand-in and prints what it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void startsFromTheManifestWithTheSettingsFile() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, YTBaseApplication.getInstance());
        // the settings file (assets/app_config.properties) gives the addresses
        assertEquals("http://127.0.0.1:8090/mbank", app.getConfig().getServiceBaseUrl());
        assertEquals("http://127.0.0.1:8090/resource", app.getConfig().getResourceBaseUrl());
        assertEquals("SM_V1", APPRestClient.getEncryptionAlgorithm());
        assertTrue(APPRestClient.getGatewayStatus());
        // the request config hands the common params to every new JSON request
        String params = new YTBaseRequestParams(0).getParamsString();
        assertTrue(params, params.contains("\"INCORP_NO\":\"001\"") && params.contains("\"CLIENT_OS\":\"A\""));
        // head params are a fresh mutable map each time
        app.getHeadParams().put("H_CHNL_ID", "x");
        assertFalse(app.getHeadParams().containsKey("H_CHNL_ID"));
        System.out.println("[start] Application " + app.getClass().getName() + " started; gateway stand-in at "
                + ServiceUrlManager.getServiceBaseUrl());
    }
}
