/*
 * Adapts MenuClickManager to the IMenuProcessor interface by passing each menu item straight to
 * onMenuClick, which applies the status, login and permission checks.
 */
package com.brinevik.mobile.biz.launcher.util;

import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.listener.IMenuProcessor;

public class MenuClickProcessor implements IMenuProcessor {
    private MenuClickManager menuClickManager;
    public MenuClickProcessor(MenuClickManager menuClickManager) {
        this.menuClickManager = menuClickManager;
    }

    @Override
    public void process(DynamicMenuVo vo) {
        menuClickManager.onMenuClick(vo);
    }
}
