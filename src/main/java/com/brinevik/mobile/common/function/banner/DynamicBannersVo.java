/*
 * Represents one banner, both as Gson parses it from JSON using the SerializedName keys and as
 * BannerDao stores it in a TBanner row. Gson fills the fields directly, and BannerDao.fromCursor
 * fills them through the plain setters.
 */
package com.brinevik.mobile.common.function.banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

public class DynamicBannersVo extends YTBaseVo {

	private static final long serialVersionUID = 4899538278040152828L;

	@Expose
	@SerializedName("BANNER_ID")
	private String id;

	@Expose
	@SerializedName("BANNER_NAME")
	private String name;

	@Expose
	@SerializedName("BANNER_IMG")
	private String imageUrl;

	/**
	 * Read from the JSON key BANNER_LINK_URL, but stored in and read back from the BANNER_LINK
	 * column.
	 */
	@Expose
	@SerializedName("BANNER_LINK_URL")
	private String link;

	@Expose
	@SerializedName("BANNER_JUMP_TYPE")
	private String jumpType;

	/**
	 * If the key is missing from the JSON, this keeps the int default of 0. BannerDao writes and
	 * reads it as an int.
	 */
	@Expose
	@SerializedName("BANNER_SORT")
	private int sort;

	@Expose
	@SerializedName("BANNER_CODE")
	private String code;

	/**
	 * An int, unlike the other image fields, so a missing key gives 0 and fromCursor reads it back
	 * with getInt.
	 */
	@Expose
	@SerializedName("BANNER_IMG_DEFAULT")
	private int image_url_default;

	/**
	 * Stored in and read from the MEDIA_TYPE column, matching its JSON key.
	 */
	@Expose
	@SerializedName("MEDIA_TYPE")
	private String image_type;

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImage_type() {
		return image_type;
	}

	public int getImage_url_default() {
		return image_url_default;
	}


	public String getJumpType() {
		return jumpType;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public int getSort() {
		return sort;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImage_type(String image_type) {
		this.image_type = image_type;
	}

	public void setImage_url_default(int image_url_default) {
		this.image_url_default = image_url_default;
	}


	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}


}
