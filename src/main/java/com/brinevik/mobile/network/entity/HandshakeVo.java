/*
 * Read-only entity with no setters, so its three string fields are filled by whatever builds it
 * from the reply; expiry stays text, and callers parse the seconds themselves.
 */
package com.brinevik.mobile.network.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 握手应答：服务器时间、令牌有效期（秒）、令牌
 */
public class HandshakeVo extends YTBaseVo {
    private String TIMESTAMP;
    private String expiry;
    private String token;

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getToken() {
        return token;
    }
}
