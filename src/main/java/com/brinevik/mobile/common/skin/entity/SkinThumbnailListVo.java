/*
 * Wraps one list of SkinThumbnailVo entries behind a getter and setter; the list reference is
 * stored as given and is null until set.
 */
package com.brinevik.mobile.common.skin.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class SkinThumbnailListVo extends YTBaseVo {
    private static final long serialVersionUID = 111111111114L;

    public List<SkinThumbnailVo> getLIST() {
        return LIST;
    }

    private List<SkinThumbnailVo> LIST;


    public void setLIST(List<SkinThumbnailVo> LIST) {
        this.LIST = LIST;
    }
}
