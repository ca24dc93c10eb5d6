/*
 * Sorts a menu list in place with a YTComparator built for DynamicMenuVo, whose only @YTSort field
 * is menuSort.
 */
package com.brinevik.mobile.common.function.menu;

import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.utils.YTComparator;

import java.util.Collections;
import java.util.List;

/**
 * 手机菜单排序
 */
public class DynamicMenuSortUtil {
	/**
	 * 排序
	 *
	 * @param list
	 */
	public static void sortMenus(List<DynamicMenuVo> list) {
		Collections.sort(list, new YTComparator(DynamicMenuVo.class));
	}
}
