/*
 * Holds a customer's login profile as plain strings: the customer number, name, highest business
 * level they may operate, a password-change flag, the details of the last login, avatar path,
 * resource info, a device-binding flag and a dynamic menu id. Every field is a String with a bare
 * getter and setter and no checking, so null or any text passes through unchanged.
 * LoginService.onLoginSuccess takes a UserInfoVo from the biz.login.entity.user package, not this
 * class, so the two are not interchangeable.
 */
package com.brinevik.mobile.common.config.user;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 用户信息
 */
public class UserInfoVo extends YTBaseVo {

	/**
	 * Fixed serialization id: if instances are serialized, changing it makes data written earlier
	 * fail to read back into this class.
	 */
	private static final long serialVersionUID = 8752553931471664326L;
	/**
	 * 客户编号
	 */
	private String CID;
	/**
	 * 客户姓名
	 */
	private String CUST_NAME;
	/**
	 * 最高可操作业务等级
	 */
	private String CUST_CAP_LVL;
	/**
	 * 是否需要修改密码.需要（Y）、不需要（N）
	 */
	private String IS_UPD_PWD;
	/**
	 * 最近一次登录日期
	 */
	private String LAST_LGN_DATE;
	/**
	 * 最近一次登录时间
	 */
	private String LAST_LGN_TIME;
	/**
	 * 最近一次登录渠道
	 */
	private String LAST_LGN_CHNL;
	/**
	 * 最近一次登录状态
	 */
	private String LAST_LGN_STATUS;
	/**
	 * 最后一次登录的设备mac
	 */
	private String LAST_LGN_MAC;
	/**
	 * 最后一次登录的ip
	 */
	private String LAST_LGN_IP;
	/**
	 * 最后一次登录的城市代码
	 */
	private String LAST_LGN_CITY;
	/**
	 * 最后一次关闭APP的类型
	 */
	private String LAST_LGT_TYPE;
	/**
	 * 客户头像路径
	 */
	private String CUST_HEAD_URL;
	/**
	 * 资源信息
	 */
	private String RES_INFO;
	/**
	 * 当前用户是否绑定设备以Y为主
	 */
	private String IS_BIND_DEVICE;

	/**
	 * Values for IS_BIND_DEVICE, where Y means the device is bound and N means it is not,
	 * following the same Y/N style as IS_UPD_PWD. The setter does not enforce them, so other
	 * strings can still be stored.
	 */
	public static final String DEVICE_BIND_STATUS_YES = "Y";
	public static final String DEVICE_BIND_STATUS_NO = "N";
	/**
	 * 动态菜单ID
	 */
	private String MENU_ID;

	/**
	 * Getters return the stored reference as is, which is null for any field whose setter was
	 * never called.
	 */
	public String getCID() {
		return CID;
	}

	public String getCUST_CAP_LVL() {
		return CUST_CAP_LVL;
	}

	public String getCUST_HEAD_URL() {
		return CUST_HEAD_URL;
	}

	public String getCUST_NAME() {
		return CUST_NAME;
	}

	public String getIS_BIND_DEVICE() {
		return IS_BIND_DEVICE;
	}

	public String getIS_UPD_PWD() {
		return IS_UPD_PWD;
	}

	public String getLAST_LGN_CHNL() {
		return LAST_LGN_CHNL;
	}

	public String getLAST_LGN_CITY() {
		return LAST_LGN_CITY;
	}

	public String getLAST_LGN_DATE() {
		return LAST_LGN_DATE;
	}

	public String getLAST_LGN_IP() {
		return LAST_LGN_IP;
	}

	public String getLAST_LGN_MAC() {
		return LAST_LGN_MAC;
	}

	public String getLAST_LGN_STATUS() {
		return LAST_LGN_STATUS;
	}

	public String getLAST_LGN_TIME() {
		return LAST_LGN_TIME;
	}

	public String getLAST_LGT_TYPE() {
		return LAST_LGT_TYPE;
	}

	public String getMENU_ID() {
		return MENU_ID;
	}

	public String getRES_INFO() {
		return RES_INFO;
	}

	/**
	 * Setters assign without trimming or checking. A caller testing the binding flag should call
	 * DEVICE_BIND_STATUS_YES.equals(getIS_BIND_DEVICE()) so that a null flag reads as not bound
	 * instead of throwing.
	 */
	public void setCID(String cID) {
		CID = cID;
	}

	public void setCUST_CAP_LVL(String cUST_CAP_LVL) {
		CUST_CAP_LVL = cUST_CAP_LVL;
	}

	public void setCUST_HEAD_URL(String cUST_HEAD_URL) {
		CUST_HEAD_URL = cUST_HEAD_URL;
	}

	public void setCUST_NAME(String cUST_NAME) {
		CUST_NAME = cUST_NAME;
	}

	public void setIS_BIND_DEVICE(String iS_BIND_DEVICE) {
		IS_BIND_DEVICE = iS_BIND_DEVICE;
	}

	public void setIS_UPD_PWD(String iS_UPD_PWD) {
		IS_UPD_PWD = iS_UPD_PWD;
	}

	public void setLAST_LGN_CHNL(String lAST_LGN_CHNL) {
		LAST_LGN_CHNL = lAST_LGN_CHNL;
	}

	public void setLAST_LGN_CITY(String lAST_LGN_CITY) {
		LAST_LGN_CITY = lAST_LGN_CITY;
	}

	public void setLAST_LGN_DATE(String lAST_LGN_DATE) {
		LAST_LGN_DATE = lAST_LGN_DATE;
	}

	public void setLAST_LGN_IP(String lAST_LGN_IP) {
		LAST_LGN_IP = lAST_LGN_IP;
	}

	public void setLAST_LGN_MAC(String lAST_LGN_MAC) {
		LAST_LGN_MAC = lAST_LGN_MAC;
	}

	public void setLAST_LGN_STATUS(String lAST_LGN_STATUS) {
		LAST_LGN_STATUS = lAST_LGN_STATUS;
	}

	public void setLAST_LGN_TIME(String lAST_LGN_TIME) {
		LAST_LGN_TIME = lAST_LGN_TIME;
	}

	public void setLAST_LGT_TYPE(String lAST_LGT_TYPE) {
		LAST_LGT_TYPE = lAST_LGT_TYPE;
	}

	public void setMENU_ID(String mENU_ID) {
		MENU_ID = mENU_ID;
	}

	public void setRES_INFO(String rES_INFO) {
		RES_INFO = rES_INFO;
	}
}
