/*
 * Callback for a click while editing menus, passing the menu item, a click type and a position.
 */
package com.brinevik.mobile.biz.launcher.listener;

import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;

/**
 * 菜单编辑监听
 */

public interface EditMenuClickListener {
    void onEditMenuClick(DynamicMenuVo dynamicMenuVo,int clicktype,int pos);
}
