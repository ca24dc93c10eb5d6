/*
 * Read-only entity holding the server time as an unparsed string, with no setter.
 */
package com.brinevik.mobile.network.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 系统时间应答
 */
public class SysDateVo extends YTBaseVo {
    private String TIMESTAMP;

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }
}
