/*
 * Callback that receives the DynamicMenuVo of a clicked menu item.
 */
package com.brinevik.mobile.biz.launcher.listener;

import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;

public interface MenuClickListener {
    void onMenuClick(DynamicMenuVo dynamicMenuVo);
}
