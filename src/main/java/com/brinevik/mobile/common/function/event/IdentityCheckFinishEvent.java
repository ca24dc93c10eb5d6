/*
 * Empty class that adds no fields or methods to YTBaseVo.
 */
package com.brinevik.mobile.common.function.event;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class IdentityCheckFinishEvent extends YTBaseVo {
}
