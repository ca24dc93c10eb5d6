/*
 * Carries a customer's profile and login details as String fields on top of YTBaseVo, with one
 * getter and one setter per field and no validation or conversion. Dates, times and the mobile
 * number stay raw strings, so callers parse or format them themselves.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class CustInfoVo extends YTBaseVo {
	
	/**
	 * No field carries serialization annotations, so if a name-based mapper such as Gson fills
	 * this object, these exact upper-case field names are the keys.
	 */
	private String CERT_EXP_DATA;            //用户证件到期时间
	private String CUST_HEAD_URL;            //客户头像
	
	private String CUST_NAME;                   //客户姓名
	private String CUST_USER_NAME;            //客户用户名
	private String CUST_NO;                    //客户号
	private String USER_MOBILE;                //手机号
	private String CUST_USER_ROLE;             //客户角色
	/**
	 * Last login date and time arrive as two separate strings; combining them is left to the
	 * caller.
	 */
	private String LAST_LGN_DATE;              //最后登录日期
	private String LAST_LGN_TIME;              //最后登录时间
	private String LGN_NAME;                   //登录名称
	
	
	public String getCERT_EXP_DATA() {
		return CERT_EXP_DATA;
	}
	public String getCUST_HEAD_URL() {
		return CUST_HEAD_URL;
	}
	public String getCUST_NAME() {
		return CUST_NAME;
	}
	public String getCUST_NO() {
		return CUST_NO;
	}
	public String getCUST_USER_NAME() {
		return CUST_USER_NAME;
	}
	public String getCUST_USER_ROLE() {
		return CUST_USER_ROLE;
	}
	public String getLAST_LGN_DATE() {
		return LAST_LGN_DATE;
	}
	public String getLAST_LGN_TIME() {
		return LAST_LGN_TIME;
	}
	public String getLGN_NAME() {
		return LGN_NAME;
	}
	public String getUSER_MOBILE() {
		return USER_MOBILE;
	}
	/**
	 * Setters store the argument as given, including null, and never touch other fields.
	 */
	public void setCERT_EXP_DATA(String cERT_EXP_DATA) {
		CERT_EXP_DATA = cERT_EXP_DATA;
	}
	public void setCUST_HEAD_URL(String cUST_HEAD_URL) {
		CUST_HEAD_URL = cUST_HEAD_URL;
	}
	public void setCUST_NAME(String cUST_NAME) {
		CUST_NAME = cUST_NAME;
	}
	public void setCUST_NO(String cUST_NO) {
		CUST_NO = cUST_NO;
	}
	public void setCUST_USER_NAME(String cUST_USER_NAME) {
		CUST_USER_NAME = cUST_USER_NAME;
	}
	public void setCUST_USER_ROLE(String cUST_USER_ROLE) {
		CUST_USER_ROLE = cUST_USER_ROLE;
	}
	public void setLAST_LGN_DATE(String lAST_LGN_DATE) {
		LAST_LGN_DATE = lAST_LGN_DATE;
	}
	public void setLAST_LGN_TIME(String lAST_LGN_TIME) {
		LAST_LGN_TIME = lAST_LGN_TIME;
	}
	public void setLGN_NAME(String lGN_NAME) {
		LGN_NAME = lGN_NAME;
	}
	public void setUSER_MOBILE(String uSER_MOBILE) {
		USER_MOBILE = uSER_MOBILE;
	}
	

	
}
