package com.brinevik.mobile.ytui.widget.scrollbanner;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * One notice of a {@link ScrollBanner}; subclasses give the text it scrolls.
 */
public class BaseNoticeVo extends YTBaseVo {

    private static final long serialVersionUID = 1L;

    public String getNoticeText() {
        return null;
    }
}
