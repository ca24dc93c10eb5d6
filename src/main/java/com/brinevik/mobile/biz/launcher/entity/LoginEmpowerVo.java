/*
 * Holds a login authorization result as three strings, STATUS, TOW_CODE_FLAG and MSG, with no
 * checks; interpreting the status and flag values is left to callers.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class LoginEmpowerVo extends YTBaseVo {

	private String STATUS;
	private String TOW_CODE_FLAG;
	private String MSG;                 // 异常说明

	public String getMSG() {
		return MSG;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public String getTOW_CODE_FLAG() {
		return TOW_CODE_FLAG;
	}

	public void setMSG(String MSG) {
		this.MSG = MSG;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	public void setTOW_CODE_FLAG(String TOW_CODE_FLAG) {
		this.TOW_CODE_FLAG = TOW_CODE_FLAG;
	}
}
