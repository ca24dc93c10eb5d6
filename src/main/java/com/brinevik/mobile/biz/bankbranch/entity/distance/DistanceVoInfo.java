/*
 * Holds one distance choice as a code plus its display string, which Gson maps from the JSON keys
 * DISTANCE_CODE and DISTANCE_STR; @Expose includes both fields when Gson filters on exposure.
 */
package com.brinevik.mobile.biz.bankbranch.entity.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

public class DistanceVoInfo extends YTBaseVo {
	@SerializedName("DISTANCE_CODE")
	@Expose
	private String distanceCode;

	@SerializedName("DISTANCE_STR")
	@Expose
	private String distancetStr;

	/**
	 * Sets both fields as given, null included.
	 */
	public DistanceVoInfo(String distanceCode,String distancetStr) {
		this.distanceCode=distanceCode;
		this.distancetStr=distancetStr;
	}

	public String getDistanceCode() {
		return distanceCode;
	}

	public String getDistancetStr() {
		return distancetStr;
	}

	public void setDistanceCode(String distanceCode) {
		this.distanceCode = distanceCode;
	}

	public void setDistancetStr(String distancetStr) {
		this.distancetStr = distancetStr;
	}
}
