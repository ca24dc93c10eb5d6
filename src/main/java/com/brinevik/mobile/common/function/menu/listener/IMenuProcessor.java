/*
 * Contract for a callback that receives one DynamicMenuVo per process call.
 */
package com.brinevik.mobile.common.function.menu.listener;

import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;

/** 动态菜单操作监听 **/
public interface IMenuProcessor {
    void process(DynamicMenuVo dynamicMenuVo);
}
