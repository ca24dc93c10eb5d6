/*
 * A test of banner loading. After the menu database is opened and the cache versions are fetched,
 * loadBanners first fills the banner table from the named asset, then replaces the rows from the
 * gateway because the BN version needs an update. A second load with no asset and no code finishes
 * at once and sends no further request.
 */
package com.brinevik.mobile.common.function.banner;

import com.brinevik.mobile.common.function.cacheconfig.ConfigManagerTest;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerManageTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Keeps the ids in query order, so the assertions check order as well as content.
     */
    private static List<String> ids(List<DynamicBannersVo> banners) {
        List<String> ids = new ArrayList<>();
        for (DynamicBannersVo banner : banners) {
            ids.add(banner.getId());
        }
        return ids;
    }

    @Test
    public void seedsFromTheAssetThenUpdatesFromTheGatewayOnlyWhenItsVersionChanged() {
        // the app's start opens the menu database before the banners use it
        DynamicMenuManage.getInstance(RuntimeEnvironment.getApplication());
        ConfigManagerTest.fetch();
        BannerManage banners = BannerManage.getInstance(RuntimeEnvironment.getApplication());
        BannerDao dao = new BannerDao();
        // Empties the table so that only rows from the asset and the gateway are seen.
        dao.clearBanners();
        boolean[] done = {false};
        banners.loadBanners("banner.json", "BN", () -> done[0] = true);
        // Before the gateway answers, EM00 already holds D00 from banner.json, so seeding from the
        // asset happens inside the call.
        assertEquals(Collections.singletonList("D00"), ids(dao.queryByCode("EM00")));
        GatewayRule.await(() -> done[0]);

        assertEquals(Arrays.asList("B01", "B02"), ids(dao.queryByCode("EM00")));
        assertEquals(Collections.singletonList("B05"), ids(dao.queryByCode("EM0201")));

        // no code given: the banners' own version key, which is now up to date
        done[0] = false;
        banners.loadBanners(null, null, () -> done[0] = true);
        // The callback has already run when loadBanners returns, with no wait needed.
        assertEquals(true, done[0]);
        // Only the first load reached BannerADQry.do.
        assertEquals(1, Collections.frequency(gateway.server.received, "common/BannerADQry.do"));
    }
}
