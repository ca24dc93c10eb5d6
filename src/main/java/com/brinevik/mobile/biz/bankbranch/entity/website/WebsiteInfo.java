package com.brinevik.mobile.biz.bankbranch.entity.website;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * Branch record. BRCH_TYPE holds one of the three type codes below, and getTypeName turns the code
 * into a label.
 */
public class WebsiteInfo extends YTBaseVo {
	// 一级支行
	public static final String WEBSITE_TYPE_UNIVERSAL = "09";
	// 二级支行
	public static final String WEBSITE_TYPE_ATM = "10";
	// 营业部
	public static final String WEBSITE_TYPE_SMART = "11";
	@SerializedName("BRCH_ID")
	@Expose
	private String id;
	@SerializedName("BRCH_NAME")
	@Expose
	public String name;
	@SerializedName("BRCH_TRAF")
	@Expose
	public String traffic;
	@SerializedName("BRCH_TEL")
	@Expose
	public String tel;
	/**
	 * This starts as an empty string when the object is built through the constructor.
	 */
	@SerializedName("BRCH_DISTANCE")
	@Expose
	public String distance = "";
	/**
	 * BRCH_POS_X is read as latitude and BRCH_POS_Y as longitude. Both stay strings.
	 */
	@SerializedName("BRCH_POS_X")
	@Expose
	private String latitude;
	@SerializedName("BRCH_POS_Y")
	@Expose
	private String longitude;
	@SerializedName("BRCH_TYPE")
	@Expose
	private String type;
	@SerializedName("BRCH_POST")
	@Expose
	private String postal;
	@SerializedName("BRCH_PUB_TIME")
	@Expose
	public String serviceTime;
	@SerializedName("BRCH_ADDR")
	@Expose
	public String address;

	@SerializedName("BookingQueue")
	@Expose
	public String BookingQueue = "";

	private boolean isNearest = false;


	/**
	 * Only name is set here. Every other field keeps its default until a setter or the JSON
	 * mapping fills it.
	 */
	public WebsiteInfo(String name) {
		this.name = name;
	}

	/**
	 * 获取 address
	 *
	 * @return address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 获取 BookingQueue
	 *
	 * @return BookingQueue
	 */
	public String getBookingQueue() {
		return BookingQueue;
	}

	/**
	 * 获取 distance
	 *
	 * @return distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * 获取 id
	 *
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 获取 latitude
	 *
	 * @return latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * 获取 longitude
	 *
	 * @return longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * 获取 name
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取 postal
	 *
	 * @return postal
	 */
	public String getPostal() {
		return postal;
	}

	/**
	 * 获取 serviceTime
	 *
	 * @return serviceTime
	 */
	public String getServiceTime() {
		return serviceTime;
	}

	/**
	 * 获取 tel
	 *
	 * @return tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * 获取 traffic
	 *
	 * @return traffic
	 */
	public String getTraffic() {
		return traffic;
	}

	/**
	 * 获取 type
	 *
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * 获取网点类型名称
	 *
	 * @return 类型名称
	 */
	public String getTypeName() {
		// A null type is checked first, because a switch on a null String throws NullPointerException.
		// A null type and codes other than "09", "10" and "11" give "未知".
		if (type == null) {
			return "未知";
		}
		switch (type) {
		case WEBSITE_TYPE_UNIVERSAL:
			return "一级支行";
		case WEBSITE_TYPE_ATM:
			return "二级支行";
		case WEBSITE_TYPE_SMART:
			return "营业部";
		}
		return "未知";
	}

	/**
	 * 获取 isNearest
	 *
	 * @return isNearest
	 */
	public boolean isNearest() {
		return isNearest;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBookingQueue(String bookingQueue) {
		BookingQueue = bookingQueue;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置 isNearest
	 *
	 * @param isNearest
	 */
	public void setNearest(boolean isNearest) {
		this.isNearest = isNearest;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public void setType(String type) {
		this.type = type;
	}
}
