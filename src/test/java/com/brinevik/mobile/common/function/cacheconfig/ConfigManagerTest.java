package com.brinevik.mobile.common.function.cacheconfig;

import com.brinevik.mobile.common.function.banner.DynamicBannersList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /** Fetches the gateway's cache versions the way the splash screen does and waits for them. */
    public static void fetch() {
        boolean[] loaded = {false};
        ConfigManager.getInstance().fetchConfigList(() -> loaded[0] = true);
        GatewayRule.await(() -> loaded[0]);
    }

    @Test
    public void tellsPerKeyWhetherItNeedsAnUpdateAndKeepsWhatWasSaved() {
        ConfigManager config = ConfigManager.getInstance();
        fetch();
        for (String key : new String[]{"SP", "MN", "BN", "PT", "XY"}) {
            assertTrue(key, config.needsConfigUpdate(key));
        }
        config.saveConfigVersion("BN", "{\"LIST\":[{\"BANNER_ID\":\"B01\"}]}");
        config.saveConfigVersion("MN", "{}");
        assertFalse(config.needsConfigUpdate("BN"));
        assertFalse(config.hasConfigUpdate("BN"));
        assertTrue(config.hasConfigUpdate("SP"));
        assertEquals("B01", config.getConfigContent("BN", DynamicBannersList.class).getDataList().get(0).getId());
        // menus are versioned with the app's version too, in memory as on disk
        assertFalse(config.needsMNUpdate("MN"));

        // the next start restores the saved versions
        fetch();
        assertFalse(config.needsConfigUpdate("BN"));
        assertFalse(config.needsMNUpdate("MN"));
        assertTrue(config.needsConfigUpdate("PT"));
    }
}
