package com.brinevik.mobile.biz.bankbranch.util;

import android.os.Environment;

import com.brinevik.mobile.biz.bankbranch.entity.area.ProvinceListVo;
import com.brinevik.mobile.biz.bankbranch.entity.area.ProvinceVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import gateway.GatewayRule;

import static gateway.GatewayRule.await;
import static org.junit.Assert.assertEquals;

/** The area tree the start refreshes (SplashActivity) is fetched from the gateway and cached for the area filter. */
@RunWith(RobolectricTestRunner.class)
public class AresTreeMannagerTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void refreshedTreeIsCachedForTheAreaFilter() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AresTreeMannager manager = AresTreeMannager.getInstance();
        manager.refreshAreaTree();
        // the file is written on its own thread: wait until it reads back whole
        await(() -> manager.isCacheValid() && manager.loadProvinceList() != null);
        ProvinceListVo tree = manager.loadProvinceList();
        assertEquals(2, tree.getProvinceVoList().size());
        ProvinceVo shaanxi = tree.getProvinceVoList().get(0);
        assertEquals("西安市", shaanxi.getCityList().get(0).getCITY());
        assertEquals("610103", shaanxi.getCityList().get(0).getTownList().get(1).getTOWN_CODE());
    }
}
