/*
 * Describes one file inside an offline package by its path, its MD5 and the id of the package it
 * belongs to. It is a plain holder: no JSON names are declared, and nothing is checked on set.
 */
package com.brinevik.mobile.h5core.offline.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class OfflineResourceVo extends YTBaseVo {

	private static final long serialVersionUID = -2525275807805856973L;

	private String fileMd5;

	private String packageId;

	private String path;

	public OfflineResourceVo() {
	}

	/**
	 * The argument order is path, then MD5, then package id, which differs from the field order
	 * above; swapping the two middle strings compiles silently.
	 */
	public OfflineResourceVo(String path, String fileMd5, String packageId) {
		this.path = path;
		this.fileMd5 = fileMd5;
		this.packageId = packageId;
	}

	public String getFileMd5() {
		return this.fileMd5;
	}

	public String getPackageId() {
		return this.packageId;
	}

	public String getPath() {
		return this.path;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
