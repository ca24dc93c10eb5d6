package com.brinevik.mobile.biz.h5.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * The signed form data of the life-service entrance (life/navsValueAddEntrance.do): the key and
 * the data the page posts on to the service provider.
 */
public class NavsValueAddEntranceVo extends YTBaseVo {
    private String key;
    private String data;

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
