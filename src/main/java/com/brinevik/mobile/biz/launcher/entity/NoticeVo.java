/*
 * Describes one notice and extends BaseNoticeVo from the scrollbanner package, supplying its
 * notice text from the title. Gson maps the NOTICE_* and IS_POPUP keys onto plain String fields.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.ytui.widget.scrollbanner.BaseNoticeVo;

public class NoticeVo extends BaseNoticeVo {

    /**
     * Same serialVersionUID as DynamicBannersVo; it only needs to stay fixed for this class.
     */
    private static final long serialVersionUID = 4899538278040152828L;

    @Expose
    @SerializedName("NOTICE_ICON")
    private String icon;   // icon地址

    @Expose
    @SerializedName("NOTICE_ID")
    private String id;// 公告id

    /**
     * A String, not a boolean, so callers compare its text rather than test a flag; null when the
     * key is missing.
     */
    @Expose
    @SerializedName("IS_POPUP")
    private String isPopup;// 是否弹出

    @Expose
    @SerializedName("NOTICE_TITLE")
    private String title; // 公告名称

    @Expose
    @SerializedName("NOTICE_TYPE")
    private String type; // 公告类型

   

    /**
     * icon地址
     *
     * @return
     */
    public String getIcon() {
        return icon;
    }

   

    /**
     * 公告id
     *
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * 是否弹出
     *
     * @return
     */
    public String getIsPopup() {
        return isPopup;
    }

   

    /**
     * 公告名称
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 公告类型
     *
     * @return
     */
    public String getType() {
        return type;
    }


    /**
     * Returns whatever title holds, including null; setTitle changes the result at once since
     * nothing is cached.
     */
    @Override
    public String getNoticeText() {
        return getTitle();
    }
    
    public void setIcon(String icon) {
		this.icon = icon;
	}

    
    public void setId(String id) {
		this.id = id;
	}
    
    public void setIsPopup(String isPopup) {
		this.isPopup = isPopup;
	}

    
    
    public void setTitle(String title) {
		this.title = title;
	}
    
    public void setType(String type) {
		this.type = type;
	}

   

   

  
}
