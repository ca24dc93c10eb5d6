package com.brinevik.mobile.ytui.widget.operatedialog;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * One choice of an {@link OperatorDialog}; the dialog lists each by its toString().
 */
public class OperatorVo extends YTBaseVo {

    private static final long serialVersionUID = 1L;
}
