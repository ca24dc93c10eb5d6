/*
 * Holds two separate lists of ThemeSkinInfoVo theme records, one per field, with plain accessors.
 * Nothing here merges, filters or checks the lists, and each stays null until its setter stores
 * one.
 */
package com.brinevik.mobile.common.skin.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class SkinInfoVo extends YTBaseVo {
    private List<ThemeSkinInfoVo> TOPIC_ACTIVITY_LIST;//活动首页主题
    private List<ThemeSkinInfoVo> TOPIC_BYID_LIST;//首页主题

    public List<ThemeSkinInfoVo> getTOPIC_ACTIVITY_LIST() {
        return TOPIC_ACTIVITY_LIST;
    }

    public List<ThemeSkinInfoVo> getTOPIC_BYID_LIST() {
        return TOPIC_BYID_LIST;
    }

    public void setTOPIC_ACTIVITY_LIST(List<ThemeSkinInfoVo> TOPIC_ACTIVITY_LIST) {
        this.TOPIC_ACTIVITY_LIST = TOPIC_ACTIVITY_LIST;
    }

    public void setTOPIC_BYID_LIST(List<ThemeSkinInfoVo> TOPIC_BYID_LIST) {
        this.TOPIC_BYID_LIST = TOPIC_BYID_LIST;
    }
}
