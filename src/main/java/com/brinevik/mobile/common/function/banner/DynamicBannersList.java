/*
 * Wraps the banner array that server and asset JSON carry under the key LIST; BannerDao treats a
 * null list as nothing to save.
 */
package com.brinevik.mobile.common.function.banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class DynamicBannersList extends YTBaseVo {

	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName("LIST")
	private List<DynamicBannersVo> dataList;

	public List<DynamicBannersVo> getDataList() {
		return dataList;
	}

	public void setDataList(List<DynamicBannersVo> dataList) {
		this.dataList = dataList;
	}
	
	

}
