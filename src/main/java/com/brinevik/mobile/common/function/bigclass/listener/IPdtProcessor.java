/*
 * Single-method callback that hands a PdtCommonVo to an implementation for processing.
 */
package com.brinevik.mobile.common.function.bigclass.listener;

import com.brinevik.mobile.common.function.bigclass.entity.PdtCommonVo;

public interface IPdtProcessor {
    void process(PdtCommonVo vo);
}
