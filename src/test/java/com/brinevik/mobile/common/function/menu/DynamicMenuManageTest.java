/*
 * Two tests of DynamicMenuManage, which answers menu queries from the menu database. The first
 * test loads menus through menu.json and the MN version from the gateway. It then checks the
 * per-class, favourite, custom-favourite and submenu queries, and the id list built by
 * removeMenuById and emptied by resetFavorites. The second test writes favourites straight through
 * DynamicMenuDao and checks how favorSort strings with a leading zero are ordered.
 */
package com.brinevik.mobile.common.function.menu;

import com.brinevik.mobile.common.function.cacheconfig.ConfigManagerTest;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuList;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.GatewayRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DynamicMenuManageTest {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    /**
     * Keeps the ids in query order, so the assertions check ordering too.
     */
    private static List<String> ids(List<DynamicMenuVo> menus) {
        List<String> ids = new ArrayList<>();
        for (DynamicMenuVo menu : menus) {
            ids.add(menu.getMenuId());
        }
        return ids;
    }

    @Test
    public void storesTheGatewaysMenusAndAnswersFromTheDatabase() {
        ConfigManagerTest.fetch();
        DynamicMenuManage menus = DynamicMenuManage.getInstance(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        menus.loadMenus("menu.json", "MN", () -> done[0] = true);
        GatewayRule.await(() -> done[0]);

        // M008 needs a newer client, so the gateway left it out
        assertEquals(Arrays.asList("M006", "M007"), ids(menus.getSortedMenusByClass("EM01")));
        // The top favourites are the first four by favour sort.
        assertEquals(Arrays.asList("M001", "M002", "M003", "M004"), ids(menus.getTopFavorMenus()));
        // favourites after the fourth become the custom favourites
        assertEquals(Arrays.asList("M005"), ids(menus.getAllMenus()));
        // getSubMenus takes a menu name here, and 转账 yields M001 and M007.
        assertEquals(Arrays.asList("M001", "M007"), ids(menus.getSubMenus("转账")));

        menus.removeMenuById("转账");
        menus.removeMenuById("理财");
        menus.removeMenuById("理财");
        // Three calls, one of them repeated, leave two ids: the repeat appears once, and 理财 is
        // listed before 转账 even though 转账 was passed first.
        assertEquals(Arrays.asList("理财", "转账"), menus.getMenuIds());
        menus.resetFavorites();
        // resetFavorites empties the id list that removeMenuById built.
        assertTrue(menus.getMenuIds().isEmpty());
    }

    @Test
    public void favouriteSortsWithALeadingZeroAreReadAsDecimal() {
        DynamicMenuManage menus = DynamicMenuManage.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<DynamicMenuVo> data = new ArrayList<>();
        // The sorts are inserted out of order. Read as decimal, 09 falls between 08 and 10, so the
        // first four are F01, F02, F03 and F08, and F09 and F10 are left for getAllMenus.
        for (String sort : new String[]{"09", "01", "10", "02", "08", "03"}) {
            DynamicMenuVo menu = new DynamicMenuVo();
            menu.setMenuId("F" + sort);
            menu.setMenuName("F" + sort);
            menu.setIsFavor("Y");
            menu.setFavorSort(sort);
            data.add(menu);
        }
        DynamicMenuList list = new DynamicMenuList();
        list.setDataList(data);
        DynamicMenuDao dao = new DynamicMenuDao();
        // Clears the table so that only these six rows are present.
        dao.clearMenus();
        dao.saveMenuList(list);

        assertEquals(Arrays.asList("F01", "F02", "F03", "F08"), ids(menus.getTopFavorMenus()));
        assertEquals(Arrays.asList("F09", "F10"), ids(menus.getAllMenus()));
    }
}
