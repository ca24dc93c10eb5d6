/*
 * Response data from sending an SMS: the request service id, how long the code stays valid and
 * when a code was last generated.
 */
package com.brinevik.mobile.biz.login.entity.user;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * @function
 * 短信发送返回的信息
 */

public class SmsInfoVo extends YTBaseVo {
    /**
     * 短信请求服务id
     */
    private String CHK_ID;

    /**
     * 短信有效时间
     */
    private String SESS_SMS_GENE_VALID_TIME;

    /**
     * 最近产生短信时间
     */
    private String SESS_SMS_CODE_LAST_GENE_TIME;


    public String getCHK_ID() { return CHK_ID; }

    /**
     * Both time values are stored as strings with no format check, so a caller that compares them
     * with the clock has to parse them first.
     */
    public String getSESS_SMS_CODE_LAST_GENE_TIME() {
        return SESS_SMS_CODE_LAST_GENE_TIME;
    }

    public String getSESS_SMS_GENE_VALID_TIME() {
        return SESS_SMS_GENE_VALID_TIME;
    }

    public void setCHK_ID(String CHK_ID) {
        this.CHK_ID = CHK_ID;
    }

    public void setSESS_SMS_CODE_LAST_GENE_TIME(String SESS_SMS_CODE_LAST_GENE_TIME) {
        this.SESS_SMS_CODE_LAST_GENE_TIME = SESS_SMS_CODE_LAST_GENE_TIME;
    }

    public void setSESS_SMS_GENE_VALID_TIME(String SESS_SMS_GENE_VALID_TIME) {
        this.SESS_SMS_GENE_VALID_TIME = SESS_SMS_GENE_VALID_TIME;
    }

}
