/*
 * Holds one page of the notice-list reply: the LIST of messages plus MSG, STATUS, TOTAL_NUM and
 * NEXT_KEY, all strings except the list. The whole object goes unchanged to
 * OnQueryNoticePageListener.onQuerySuccess, and its LIST entries are the type
 * MessageContentAdapter.addMessages takes.
 */
package com.brinevik.mobile.biz.launcher.app.message;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class MessageContentVo extends YTBaseVo {
    private List<MessageInfoVo> LIST;
    private String MSG;
    /**
     * The list request sends its page cursor under this same field name.
     */
    private String NEXT_KEY;
    private String STATUS;
    private String TOTAL_NUM;

    public List<MessageInfoVo> getLIST() {
        return LIST;
    }

    public String getMSG() {
        return MSG;
    }

    public String getNEXT_KEY() {
        return NEXT_KEY;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public String getTOTAL_NUM() {
        return TOTAL_NUM;
    }

    public void setLIST(List<MessageInfoVo> LIST) {
        this.LIST = LIST;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public void setNEXT_KEY(String NEXT_KEY) {
        this.NEXT_KEY = NEXT_KEY;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setTOTAL_NUM(String TOTAL_NUM) {
        this.TOTAL_NUM = TOTAL_NUM;
    }
}
