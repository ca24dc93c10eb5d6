package com.brinevik.mobile.component.sharemob.exception;

/**
 * 异常
 */
public class YTShareModException extends Exception {

	private final int errCode; // 错误代码
	private final String errMsg; // 错误描述

	/**
	 * 构造一个异常。
	 * 
	 * @param code
	 *            错误代码
	 * @param msg
	 *            错误描述
	 */
	public YTShareModException(int code, String msg) {
		// The message joins code and text with a space: code 3 and "x" give "3 x", and a null text
		// prints as "null".
		super(code + " " + msg);
		this.errCode = code;
		this.errMsg = msg;
	}

	/**
	 * 获取错误代码。
	 * 
	 * @return 错误代码
	 */
	public int getErrCode() {
		return errCode;
	}

	/**
	 * 获取错误描述。
	 * 
	 * @return 错误描述
	 */
	public String getErrMsg() {
		// Returns the raw text without the code prefix.
		return errMsg;
	}
}
