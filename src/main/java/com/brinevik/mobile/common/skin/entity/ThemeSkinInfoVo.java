/*
 * Describes one theme as 28 string fields. The single constructor fills 19 of them, while the
 * other nine (APP_VER_NO, ADAP_RATIO, CHNL_TYPE, CLIENT_OS, INCORP_NO, SHOW_PATH, PREVIEW_PATH,
 * UPD_TELLER, BANNER_IMG) are set only through setters and are null until then. SkinInfoVo keeps
 * two lists of these records. Every accessor reads or writes its field directly: none parses the
 * date, status or color strings, and nothing checks that BEGIN_DATE comes before END_DATE.
 */
package com.brinevik.mobile.common.skin.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * 皮肤Vo
 */
public class ThemeSkinInfoVo extends YTBaseVo {
	/**
	 * This is the only declared constructor, so Java supplies no implicit no-arg constructor and
	 * every instance needs all 19 strings. The arguments are all positional Strings, so swapping
	 * two of them, such as UPD_DATE and UPD_TIME, still compiles and silently stores each value in
	 * the other's field. The parameter order also differs from the field declaration order below.
	 * Values are stored as given, with null allowed.
	 */
	public ThemeSkinInfoVo(String TOPIC_ID, String TOPIC_TYPE, String PACKAGE_PATH, String BANNER_FLAG, String BANNER_LINK_URL,
						   String TOPIC_VER_ID, String BEGIN_DATE, String END_DATE, String STATUS, String UPD_DATE, String UPD_TIME,
						   String TOPIC_NAME, String TOPIC_INDEX, String FONT_SELE_COLIR, String FONT_NOSEL_COLIR, String MY_COLIR,
						   String REST_COLIT, String MY_CP_COLIR, String MY_NUM_COLIR) {
		// Explicitly runs the YTBaseVo no-arg constructor before any field is assigned, exactly as
		// the implicit call would.
		super();
		this.TOPIC_ID = TOPIC_ID;
		this.TOPIC_TYPE = TOPIC_TYPE;
		this.PACKAGE_PATH = PACKAGE_PATH;
		this.BANNER_FLAG = BANNER_FLAG;
		this.BANNER_LINK_URL = BANNER_LINK_URL;
		this.TOPIC_VER_ID = TOPIC_VER_ID;
		this.BEGIN_DATE = BEGIN_DATE;
		this.END_DATE = END_DATE;
		this.STATUS = STATUS;
		this.UPD_DATE = UPD_DATE;
		this.UPD_TIME = UPD_TIME;
		this.TOPIC_NAME = TOPIC_NAME;
		this.TOPIC_INDEX = TOPIC_INDEX;
		this.FONT_SELE_COLIR = FONT_SELE_COLIR;
		this.FONT_NOSEL_COLIR = FONT_NOSEL_COLIR;
		this.MY_COLIR = MY_COLIR;
		this.REST_COLIT = REST_COLIT;
		this.MY_CP_COLIR = MY_CP_COLIR;
		this.MY_NUM_COLIR = MY_NUM_COLIR;
	}

	/**
	 * Each getter returns the stored reference unchanged, so a field the constructor does not set,
	 * such as ADAP_RATIO, returns null until its setter is called.
	 */
	public String getADAP_RATIO() {
		return ADAP_RATIO;
	}
	public String getAPP_VER_NO() {
		return APP_VER_NO;
	}
	public String getBANNER_FLAG() {
		return BANNER_FLAG;
	}
	public String getBANNER_IMG() {
		return BANNER_IMG;
	}
	public String getBANNER_LINK_URL() {
		return BANNER_LINK_URL;
	}
	public String getBEGIN_DATE() {
		return BEGIN_DATE;
	}
	public String getCHNL_TYPE() {
		return CHNL_TYPE;
	}
	public String getCLIENT_OS() {
		return CLIENT_OS;
	}
	public String getEND_DATE() {
		return END_DATE;
	}
	public String getFONT_NOSEL_COLIR() {
		return FONT_NOSEL_COLIR;
	}
	public String getFONT_SELE_COLIR() {
		return FONT_SELE_COLIR;
	}
	public String getINCORP_NO() {
		return INCORP_NO;
	}
	public String getMY_COLIR() {
		return MY_COLIR;
	}

	public String getMY_CP_COLIR() {
		return MY_CP_COLIR;
	}
	public String getMY_NUM_COLIR() {
		return MY_NUM_COLIR;
	}

	public String getPACKAGE_PATH() {
		return PACKAGE_PATH;
	}
	public String getPREVIEW_PATH() {
		return PREVIEW_PATH;
	}
	public String getREST_COLIT() {
		return REST_COLIT;
	}
	public String getSHOW_PATH() {
		return SHOW_PATH;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public String getTOPIC_ID() {
		return TOPIC_ID;
	}
	public String getTOPIC_INDEX() {
		return TOPIC_INDEX;
	}
	public String getTOPIC_NAME() {
		return TOPIC_NAME;
	}
	public String getTOPIC_TYPE() {
		return TOPIC_TYPE;
	}
	public String getTOPIC_VER_ID() {
		return TOPIC_VER_ID;
	}
	public String getUPD_DATE() {
		return UPD_DATE;
	}
	public String getUPD_TELLER() {
		return UPD_TELLER;
	}
	public String getUPD_TIME() {
		return UPD_TIME;
	}
	/**
	 * Each setter parameter differs from its field only in the case of its first letter, which is
	 * why the unqualified name on the left resolves to the field. If a parameter were renamed to
	 * match its field exactly, the assignment would write to the parameter and leave the field
	 * unchanged.
	 */
	public void setADAP_RATIO(String aDAP_RATIO) {
		ADAP_RATIO = aDAP_RATIO;
	}
	public void setAPP_VER_NO(String aPP_VER_NO) {
		APP_VER_NO = aPP_VER_NO;
	}
	public void setBANNER_FLAG(String bANNER_FLAG) {
		BANNER_FLAG = bANNER_FLAG;
	}
	public void setBANNER_IMG(String bANNER_IMG) {
		BANNER_IMG = bANNER_IMG;
	}
	public void setBANNER_LINK_URL(String bANNER_LINK_URL) {
		BANNER_LINK_URL = bANNER_LINK_URL;
	}
	public void setBEGIN_DATE(String bEGIN_DATE) {
		BEGIN_DATE = bEGIN_DATE;
	}
	public void setCHNL_TYPE(String cHNL_TYPE) {
		CHNL_TYPE = cHNL_TYPE;
	}
	public void setCLIENT_OS(String cLIENT_OS) {
		CLIENT_OS = cLIENT_OS;
	}
	public void setEND_DATE(String eND_DATE) {
		END_DATE = eND_DATE;
	}
	public void setFONT_NOSEL_COLIR(String fONT_NOSEL_COLIR) {
		FONT_NOSEL_COLIR = fONT_NOSEL_COLIR;
	}
	public void setFONT_SELE_COLIR(String fONT_SELE_COLIR) {
		FONT_SELE_COLIR = fONT_SELE_COLIR;
	}
	public void setINCORP_NO(String iNCORP_NO) {
		INCORP_NO = iNCORP_NO;
	}
	public void setMY_COLIR(String mY_COLIR) {
		MY_COLIR = mY_COLIR;
	}

	public void setMY_CP_COLIR(String mY_CP_COLIR) {
		MY_CP_COLIR = mY_CP_COLIR;
	}

	public void setMY_NUM_COLIR(String mY_NUM_COLIR) {
		MY_NUM_COLIR = mY_NUM_COLIR;
	}
	public void setPACKAGE_PATH(String pACKAGE_PATH) {
		PACKAGE_PATH = pACKAGE_PATH;
	}
	public void setPREVIEW_PATH(String pREVIEW_PATH) {
		PREVIEW_PATH = pREVIEW_PATH;
	}
	public void setREST_COLIT(String rEST_COLIT) {
		REST_COLIT = rEST_COLIT;
	}
	public void setSHOW_PATH(String sHOW_PATH) {
		SHOW_PATH = sHOW_PATH;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public void setTOPIC_ID(String tOPIC_ID) {
		TOPIC_ID = tOPIC_ID;
	}
	public void setTOPIC_INDEX(String tOPIC_INDEX) {
		TOPIC_INDEX = tOPIC_INDEX;
	}
	public void setTOPIC_NAME(String tOPIC_NAME) {
		TOPIC_NAME = tOPIC_NAME;
	}
	public void setTOPIC_TYPE(String tOPIC_TYPE) {
		TOPIC_TYPE = tOPIC_TYPE;
	}
	public void setTOPIC_VER_ID(String tOPIC_VER_ID) {
		TOPIC_VER_ID = tOPIC_VER_ID;
	}
	public void setUPD_DATE(String uPD_DATE) {
		UPD_DATE = uPD_DATE;
	}
	public void setUPD_TELLER(String uPD_TELLER) {
		UPD_TELLER = uPD_TELLER;
	}
	public void setUPD_TIME(String uPD_TIME) {
		UPD_TIME = uPD_TIME;
	}
	private String APP_VER_NO;//应用版本信息
	private String ADAP_RATIO;//分辨率
	private String CHNL_TYPE;//渠道类型
	private String CLIENT_OS;//客户系统
	private String INCORP_NO;//机构编号
	private String TOPIC_ID;//主题编号
	private String TOPIC_TYPE;//主题类型
	private String PACKAGE_PATH;//包括预览图和皮肤
	private String SHOW_PATH;//皮肤包路径
	private String PREVIEW_PATH;//预览图
	private String UPD_TELLER;//更新柜员号
	private String BANNER_FLAG;//藏龙计划标志
	private String BANNER_LINK_URL;//轮播图链接路径
	/**
	 * Held as free text; nothing in this class limits which status codes it may contain.
	 */
	private String STATUS;	//主题状态
	/**
	 * Both dates are raw strings with no format check, and the constructor stores them without
	 * comparing the two.
	 */
	private String BEGIN_DATE;//生效日期
	private String END_DATE;//下架日期
	private String UPD_TIME;//更新时间
	private String UPD_DATE;//更新日期
	private String TOPIC_VER_ID;//主题版本编号
	private String BANNER_IMG;//轮播图片
	private String MY_CP_COLIR; //我的卡片字体
	private String MY_NUM_COLIR;//我的数字字体
	private String TOPIC_NAME;//主题名称
	private String TOPIC_INDEX;//主题索引
	/**
	 * These color fields, like MY_CP_COLIR and MY_NUM_COLIR above, are stored as unparsed strings;
	 * no method converts them to color values or checks their format.
	 */
	private String FONT_SELE_COLIR;//字体选中颜色
	private String FONT_NOSEL_COLIR;//字体未选中颜色
	private String MY_COLIR;//我的颜色
	private String REST_COLIT;//休闲颜色

}
