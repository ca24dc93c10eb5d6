package com.brinevik.mobile.common.function.menu;

/**
 * 动态菜单分类信息配置类
 */

public class DynamicMenuClassInfo {
}
