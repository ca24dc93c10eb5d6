/*
 * Gson maps the response field LIST to a list of package entries; the check service passes
 * getList() to its listener on success.
 */
package com.brinevik.mobile.h5core.offline.entity;

import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * 离线资源列表Bean类<br>
 */
public class OfflinePackageList extends YTBaseVo {

	@SerializedName("LIST")
	private List<OfflinePackageVo> list;

	/**
	 * Returns null when the response had no LIST field and setList was never called.
	 */
	public List<OfflinePackageVo> getList() {
		return list;
	}

	public void setList(List<OfflinePackageVo> list) {
		this.list = list;
	}

}
