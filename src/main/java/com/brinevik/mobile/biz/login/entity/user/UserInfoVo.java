/*
 * Carries dozens of user and login attributes as string fields, plus one list of ExamineVo
 * entries, each behind a getter and setter pair. Nothing here validates, converts or derives a
 * value: every setter stores its argument as given, null included, and every getter returns the
 * stored value unchanged. The one link between fields is the IS_CUST_CERT_NO accessor pair, which
 * reads and writes the same storage as CHECK_CUST_INFO, so those two names always report the same
 * value.
 */
package com.brinevik.mobile.biz.login.entity.user;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 描    述: 用户信息
 */
public class UserInfoVo extends YTBaseVo {

    /**
     * Fixed serialization version. If instances are serialized, changing this value makes earlier
     * serialized forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 8752553931471664326L;

    /**
     * These are Y and N flag values exposed for callers. No method in this class reads them or
     * checks any field against them, so a field can hold any string.
     */
    public static final String DEVICE_BIND_STATUS_YES = "Y";

    public static final String DEVICE_BIND_STATUS_NO = "N";

    private String TIPS_MSG;//消息

    /**
     * Kept as text. No expiry comparison or date parsing happens in this class.
     */
    private String CERT_EXP_DATE;//客户证书过期时间
    private String USER_NO;//登录号
    /**
     * A plain string that nothing forces to DEVICE_BIND_STATUS_YES or DEVICE_BIND_STATUS_NO.
     * REPEAT_BIND_DEVICE is stored separately and is never derived from it.
     */
    private String IS_BIND_DEVICE;//是否绑定
    private String AUTH_PWD;//认证方式
    private String ENCRYPT_USER_NO;//客户信息
    private String ACCT_NUM;//账号
    /**
     * Separate storage from USER_MOBILE even though both carry the same label. Setting one never
     * changes the other, unlike the CHECK_CUST_INFO alias further down.
     */
    private String CUST_MOBILE;//业务预留手机号
    private String MENU_ID;//业务预留标识
    private String CID;//cid
    private String LAST_LGN_CHNL;//最后一次登录渠道
    /**
     * Kept apart from LAST_LGN_DATE, with no format or consistency check between the two. Parsing
     * is left to whoever reads them.
     */
    private String LAST_LGN_TIME;//最后一次登录时间
    private String IS_CUST_MOBILE;//是否实名认证过
    private String LAST_DEVICE_NAME;//上次登录设备
    private String CUST_PWD_TIPS;//业务预留信息
    private String LAST_LGN_IP;//上次登录IP
    private String ENCRYPT_CUST_NO;//用户编号
    private String LAST_LGN_CITY;//上次登陆城市
    /**
     * Counts are held as text, so a reader must parse them, for example "3" to 3, and must handle
     * null or non-numeric values itself.
     */
    private String LGN_DAY_ERR_NUM;//登录错误次数
    private String UKEY_ID;//ukey控制
    private String UPD_CERT_FLAG;//证书
    private String LAST_LGN_MAC;//MAC
    private String LOGINBYGS;//是否通过国税证书登录的
    private String CUST_NAME;//客户姓名
    private String LAST_LGN_DATE;//最后一次登录日期
    /**
     * Not tied to LGN_DAY_ERR_NUM by any code here, so a total lower than the daily count is
     * accepted as is.
     */
    private String LGN_TOT_ERR_NUM;//失败总次数
    private String USER_MOBILE;//业务预留手机号码
    private String OPEN_OTHER_LOGIN;//是否开通其他登录类型
    private String FIRST_LGN_FLAG;//第一次登录
    private String IS_UPD_PWD;//是否设置密码
    private String CUST_CAP_LVL;//安全等级
    private String LGN_USER_POST;//上次登录用户岗位标识
    private String REPEAT_BIND_DEVICE;//是否跨设备
    private String USER_NICKNAME;//用户昵称
    private String LAST_LGN_STATUS;//上次登录状态
    private String CUST_NO;//用户企业编号
    private String CUST_USER_NAME;//用户名
    private String CUST_HEAD_URL;//用户头像
    private String LAST_LGT_TYPE;//上次登录类型
    private String NEED_FACE_FLAG;//是否需要人脸真人校验

    /**
     * Stays null until set. No empty list is created by default, so readers must allow for null.
     */
    @SuppressWarnings("rawtypes")
    private List<ExamineVo> EXAMINE_LIST;

    private String CUST_USER_ROLE;//用户角色

    //风险
    private String RISK_VERIFY_TYPE;//校验方式
    private String RISK_STATUS;

    //核心信息校验
    private String CHECK_CUST_INFO;

    private String RESERVEL;

    public String getTIPS_MSG() {
        return TIPS_MSG;
    }

    public void setTIPS_MSG(String TIPS_MSG) {
        this.TIPS_MSG = TIPS_MSG;
    }

    public String getCUST_HEAD_URL() {
        return CUST_HEAD_URL;
    }

    public void setCUST_HEAD_URL(String CUST_HEAD_URL) {
        this.CUST_HEAD_URL = CUST_HEAD_URL;
    }

    public String getCERT_EXP_DATE() {
        return CERT_EXP_DATE;
    }

    public void setCERT_EXP_DATE(String CERT_EXP_DATE) {
        this.CERT_EXP_DATE = CERT_EXP_DATE;
    }

    /**
     * Under JavaBeans naming, getUSER_NO yields the property name USER_NO unchanged because its
     * first two letters are capitals. The same holds for every accessor here, so renaming a getter
     * or setter renames the property that any bean-based mapping sees.
     */
    public String getUSER_NO() {
        return USER_NO;
    }

    public void setUSER_NO(String USER_NO) {
        this.USER_NO = USER_NO;
    }

    public String getIS_BIND_DEVICE() {
        return IS_BIND_DEVICE;
    }

    public void setIS_BIND_DEVICE(String IS_BIND_DEVICE) {
        this.IS_BIND_DEVICE = IS_BIND_DEVICE;
    }

    public String getAUTH_PWD() {
        return AUTH_PWD;
    }

    public void setAUTH_PWD(String AUTH_PWD) {
        this.AUTH_PWD = AUTH_PWD;
    }

    public String getENCRYPT_USER_NO() {
        return ENCRYPT_USER_NO;
    }

    public void setENCRYPT_USER_NO(String ENCRYPT_USER_NO) {
        this.ENCRYPT_USER_NO = ENCRYPT_USER_NO;
    }

    public String getACCT_NUM() {
        return ACCT_NUM;
    }

    public void setACCT_NUM(String ACCT_NUM) {
        this.ACCT_NUM = ACCT_NUM;
    }

    public String getCUST_MOBILE() {
        return CUST_MOBILE;
    }

    public void setCUST_MOBILE(String CUST_MOBILE) {
        this.CUST_MOBILE = CUST_MOBILE;
    }

    public String getMENU_ID() {
        return MENU_ID;
    }

    public void setMENU_ID(String MENU_ID) {
        this.MENU_ID = MENU_ID;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getLAST_LGN_CHNL() {
        return LAST_LGN_CHNL;
    }

    public void setLAST_LGN_CHNL(String LAST_LGN_CHNL) {
        this.LAST_LGN_CHNL = LAST_LGN_CHNL;
    }

    public String getLAST_LGN_TIME() {
        return LAST_LGN_TIME;
    }

    public void setLAST_LGN_TIME(String LAST_LGN_TIME) {
        this.LAST_LGN_TIME = LAST_LGN_TIME;
    }

    public String getIS_CUST_MOBILE() {
        return IS_CUST_MOBILE;
    }

    public void setIS_CUST_MOBILE(String IS_CUST_MOBILE) {
        this.IS_CUST_MOBILE = IS_CUST_MOBILE;
    }

    public String getLAST_DEVICE_NAME() {
        return LAST_DEVICE_NAME;
    }

    public void setLAST_DEVICE_NAME(String LAST_DEVICE_NAME) {
        this.LAST_DEVICE_NAME = LAST_DEVICE_NAME;
    }

    public String getCUST_PWD_TIPS() {
        return CUST_PWD_TIPS;
    }

    public void setCUST_PWD_TIPS(String CUST_PWD_TIPS) {
        this.CUST_PWD_TIPS = CUST_PWD_TIPS;
    }

    public String getLAST_LGN_IP() {
        return LAST_LGN_IP;
    }

    public void setLAST_LGN_IP(String LAST_LGN_IP) {
        this.LAST_LGN_IP = LAST_LGN_IP;
    }

    public String getENCRYPT_CUST_NO() {
        return ENCRYPT_CUST_NO;
    }

    public void setENCRYPT_CUST_NO(String ENCRYPT_CUST_NO) {
        this.ENCRYPT_CUST_NO = ENCRYPT_CUST_NO;
    }

    public String getLAST_LGN_CITY() {
        return LAST_LGN_CITY;
    }

    public void setLAST_LGN_CITY(String LAST_LGN_CITY) {
        this.LAST_LGN_CITY = LAST_LGN_CITY;
    }

    public String getLGN_DAY_ERR_NUM() {
        return LGN_DAY_ERR_NUM;
    }

    public void setLGN_DAY_ERR_NUM(String LGN_DAY_ERR_NUM) {
        this.LGN_DAY_ERR_NUM = LGN_DAY_ERR_NUM;
    }

    public String getUKEY_ID() {
        return UKEY_ID;
    }

    public void setUKEY_ID(String UKEY_ID) {
        this.UKEY_ID = UKEY_ID;
    }

    public String getUPD_CERT_FLAG() {
        return UPD_CERT_FLAG;
    }

    public void setUPD_CERT_FLAG(String UPD_CERT_FLAG) {
        this.UPD_CERT_FLAG = UPD_CERT_FLAG;
    }

    public String getLAST_LGN_MAC() {
        return LAST_LGN_MAC;
    }

    public void setLAST_LGN_MAC(String LAST_LGN_MAC) {
        this.LAST_LGN_MAC = LAST_LGN_MAC;
    }

    public String getLOGINBYGS() {
        return LOGINBYGS;
    }

    public void setLOGINBYGS(String LOGINBYGS) {
        this.LOGINBYGS = LOGINBYGS;
    }

    public String getCUST_NAME() {
        return CUST_NAME;
    }

    public void setCUST_NAME(String CUST_NAME) {
        this.CUST_NAME = CUST_NAME;
    }

    public String getLAST_LGN_DATE() {
        return LAST_LGN_DATE;
    }

    public void setLAST_LGN_DATE(String LAST_LGN_DATE) {
        this.LAST_LGN_DATE = LAST_LGN_DATE;
    }

    public String getLGN_TOT_ERR_NUM() {
        return LGN_TOT_ERR_NUM;
    }

    public void setLGN_TOT_ERR_NUM(String LGN_TOT_ERR_NUM) {
        this.LGN_TOT_ERR_NUM = LGN_TOT_ERR_NUM;
    }

    public String getUSER_MOBILE() {
        return USER_MOBILE;
    }

    public void setUSER_MOBILE(String USER_MOBILE) {
        this.USER_MOBILE = USER_MOBILE;
    }

    public String getOPEN_OTHER_LOGIN() {
        return OPEN_OTHER_LOGIN;
    }

    public void setOPEN_OTHER_LOGIN(String OPEN_OTHER_LOGIN) {
        this.OPEN_OTHER_LOGIN = OPEN_OTHER_LOGIN;
    }

    public String getFIRST_LGN_FLAG() {
        return FIRST_LGN_FLAG;
    }

    public void setFIRST_LGN_FLAG(String FIRST_LGN_FLAG) {
        this.FIRST_LGN_FLAG = FIRST_LGN_FLAG;
    }

    public String getIS_UPD_PWD() {
        return IS_UPD_PWD;
    }

    public void setIS_UPD_PWD(String IS_UPD_PWD) {
        this.IS_UPD_PWD = IS_UPD_PWD;
    }

    public String getCUST_CAP_LVL() {
        return CUST_CAP_LVL;
    }

    public void setCUST_CAP_LVL(String CUST_CAP_LVL) {
        this.CUST_CAP_LVL = CUST_CAP_LVL;
    }

    public String getLGN_USER_POST() {
        return LGN_USER_POST;
    }

    public void setLGN_USER_POST(String LGN_USER_POST) {
        this.LGN_USER_POST = LGN_USER_POST;
    }

    public String getREPEAT_BIND_DEVICE() {
        return REPEAT_BIND_DEVICE;
    }

    public void setREPEAT_BIND_DEVICE(String REPEAT_BIND_DEVICE) {
        this.REPEAT_BIND_DEVICE = REPEAT_BIND_DEVICE;
    }

    public String getUSER_NICKNAME() {
        return USER_NICKNAME;
    }

    public void setUSER_NICKNAME(String USER_NICKNAME) {
        this.USER_NICKNAME = USER_NICKNAME;
    }

    public String getLAST_LGN_STATUS() {
        return LAST_LGN_STATUS;
    }

    public void setLAST_LGN_STATUS(String LAST_LGN_STATUS) {
        this.LAST_LGN_STATUS = LAST_LGN_STATUS;
    }

    public String getCUST_NO() {
        return CUST_NO;
    }

    public void setCUST_NO(String CUST_NO) {
        this.CUST_NO = CUST_NO;
    }

    public String getCUST_USER_NAME() {
        return CUST_USER_NAME;
    }

    public void setCUST_USER_NAME(String CUST_USER_NAME) {
        this.CUST_USER_NAME = CUST_USER_NAME;
    }

    public String getLAST_LGT_TYPE() {
        return LAST_LGT_TYPE;
    }

    public void setLAST_LGT_TYPE(String LAST_LGT_TYPE) {
        this.LAST_LGT_TYPE = LAST_LGT_TYPE;
    }

    public String getNEED_FACE_FLAG() {
        return NEED_FACE_FLAG;
    }

    public void setNEED_FACE_FLAG(String NEED_FACE_FLAG) {
        this.NEED_FACE_FLAG = NEED_FACE_FLAG;
    }

    @SuppressWarnings("rawtypes")
    public List<ExamineVo> getEXAMINE_LIST() {
        // Returns the stored list itself, not a copy, so changes made through the returned
        // reference show up in this object.
        return EXAMINE_LIST;
    }

    @SuppressWarnings("rawtypes")
    public void setEXAMINE_LIST(List<ExamineVo> EXAMINE_LIST) {
        // Keeps the caller's list reference rather than a copy. Later changes by the caller are
        // visible here, and passing null clears the list.
        this.EXAMINE_LIST = EXAMINE_LIST;
    }

    public String getCUST_USER_ROLE() {
        return CUST_USER_ROLE;
    }

    public void setCUST_USER_ROLE(String CUST_USER_ROLE) {
        this.CUST_USER_ROLE = CUST_USER_ROLE;
    }

    public String getCHECK_CUST_INFO() {
        return CHECK_CUST_INFO;
    }

    /**
     * This also changes what getIS_CUST_CERT_NO returns, because both accessor pairs use the same
     * field.
     */
    public void setCHECK_CUST_INFO(String CHECK_CUST_INFO) {
        this.CHECK_CUST_INFO = CHECK_CUST_INFO;
    }

    // IS_CUST_CERT_NO 与 CHECK_CUST_INFO 共用同一字段
    public String getIS_CUST_CERT_NO() {
        // For example, after setCHECK_CUST_INFO("Y") this returns "Y", so the two getters can
        // never disagree.
        return CHECK_CUST_INFO;
    }

    /**
     * Overwrites CHECK_CUST_INFO, so whichever of the two setters runs last wins. For example,
     * setCHECK_CUST_INFO("A") followed by setIS_CUST_CERT_NO("B") leaves both getters returning
     * "B".
     */
    public void setIS_CUST_CERT_NO(String CHECK_CUST_INFO) {
        this.CHECK_CUST_INFO = CHECK_CUST_INFO;
    }

    public String getRISK_VERIFY_TYPE() {
        return RISK_VERIFY_TYPE;
    }

    public void setRISK_VERIFY_TYPE(String RISK_VERIFY_TYPE) {
        this.RISK_VERIFY_TYPE = RISK_VERIFY_TYPE;
    }

    public String getRISK_STATUS() {
        return RISK_STATUS;
    }

    public void setRISK_STATUS(String RISK_STATUS) {
        this.RISK_STATUS = RISK_STATUS;
    }

    public String getRESERVEL() {
        return RESERVEL;
    }

    public void setRESERVEL(String RESERVEL) {
        this.RESERVEL = RESERVEL;
    }
}
