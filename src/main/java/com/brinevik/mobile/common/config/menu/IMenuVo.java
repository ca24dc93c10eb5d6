/*
 * Empty value object that adds nothing to what YTBaseVo already provides.
 */
package com.brinevik.mobile.common.config.menu;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class IMenuVo extends YTBaseVo
{
}
