/*
 * Describes one banner: Gson maps the BANNER_* keys onto the fields through @SerializedName, and
 * the getters and setters read and write them unchanged. jumpType and link are kept as opaque
 * strings, so acting on a jump is left to the caller.
 */
package com.brinevik.mobile.biz.launcher.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

public class DynamicBannersVo extends YTBaseVo {

    /**
     * Fixed explicitly so Java serialization stays compatible when the class is recompiled;
     * NoticeVo declares the same number.
     */
    private static final long serialVersionUID = 4899538278040152828L;

    @Expose
    @SerializedName("BANNER_ID")
    private String id;// 广告id

    @Expose
    @SerializedName("BANNER_IMG")
    private String imageUrl;// 广告图

    @Expose
    @SerializedName("BANNER_JUMP_TYPE")
    private String jumpType; // 跳转类型

    @Expose
    @SerializedName("BANNER_LINK")
    private String link; // 跳转内容

    @Expose
    @SerializedName("BANNER_NAME")
    private String name; // 广告名称

    /**
     * A missing BANNER_SORT leaves this 0, and a value Gson can't read as a number makes parsing
     * of the whole object fail.
     */
    @Expose
    @SerializedName("BANNER_SORT")
    private int sort; // 排序标志


    /**
     * 广告id
     *
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * 广告图
     *
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * 跳转类型
     *
     * @return
     */

    public String getJumpType() {
        return jumpType;
    }

    /**
     * 跳转内容
     *
     * @return
     */
    public String getLink() {
        return link;
    }

    /**
     * 广告名称
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 排序标志
     *
     * @return
     */
    public int getSort() {
        // Nothing here orders banners; the value is only stored for callers to sort by.
        return sort;
    }

    /**
     * 广告id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 广告图
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 跳转类型
     */

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * 跳转内容
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 广告名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 排序标志
     */
    public void setSort(int sort) {
        this.sort = sort;
    }


}
