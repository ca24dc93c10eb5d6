/*
 * Singleton that hands a product entry to a processor. dispatch forwards the PdtCommonVo to
 * process only when both the processor and the entry are non-null, and otherwise does nothing.
 */
package com.brinevik.mobile.common.function.bigclass;

import android.content.Context;

import com.brinevik.mobile.common.function.bigclass.entity.PdtCommonVo;
import com.brinevik.mobile.common.function.bigclass.listener.IPdtProcessor;

public class PdtManage {

    private IPdtProcessor processor = null;
    private static PdtManage instance = null;
    private Context context;

    private PdtManage(Context context) {
        this.context = context;
    }

    public static PdtManage getInstance(Context context) {
        if (instance == null) {
            instance = new PdtManage(context.getApplicationContext());
        }
        return instance;
    }

    public void dispatch(PdtCommonVo vo) {
        if (processor != null && vo != null) {
            processor.process(vo);
        }
    }
}
