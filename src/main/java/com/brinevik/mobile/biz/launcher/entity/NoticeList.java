/*
 * Wraps a notice response: Gson maps LIST into NoticeVo items and also reads TOTAL_NUM and
 * NEXT_KEY, all kept exactly as received.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class NoticeList extends YTBaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * TOTAL_NUM is kept as a String, so callers must parse it before counting; a missing key
     * leaves it null.
     */
    @Expose
    @SerializedName("TOTAL_NUM")
    private String toalNum;

    @Expose
    @SerializedName("NEXT_KEY")
    private String nextKey;

    @Expose
    @SerializedName("LIST")
    private List<NoticeVo> dataList;

    public List<NoticeVo> getDataList() {
		return dataList;
	}


	public String getNextKey() {
		return nextKey;
	}


	public String getToalNum() {
		return toalNum;
	}


	public void setDataList(List<NoticeVo> dataList) {
		this.dataList = dataList;
	}


    
    public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}
    
    public void setToalNum(String toalNum) {
		this.toalNum = toalNum;
	}


	

}
