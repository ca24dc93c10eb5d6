/*
 * Carries the data for one skin entry as string fields plus one int, each with a matching getter
 * and setter. No method validates, parses or derives anything, so every value comes back exactly
 * as it was stored. The strings stay null and the int stays 0 until a setter runs.
 * SkinThumbnailListVo gathers these entries into a list.
 */
package com.brinevik.mobile.common.skin.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class SkinThumbnailVo extends YTBaseVo {
    /**
     * Fixed version value for Java serialization, which compares it when reading back a serialized
     * instance, so changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 111111111113L;
    /**
     * The begin and end dates are kept as raw strings with no format check, so any date comparison
     * must parse them first.
     */
    private String BEGIN_DATE;
    private String END_DATE;
    private String SKIN_ID;
    private String SKIN_NAME;
    private String SKIN_TYPE;
    private String SKIN_THEME;
    private String SKIN_STORY;
    private String SKIN_COLOR_SYSTEM;
    private String SKIN_COLOR_VALUE;
    private String SKIN_STATUS;
    private String SKIN_PATH;
    private String SKIN_PREVIEW_IMG;
    private String SKIN_ZIP;
    /**
     * Stored next to SKIN_ZIP, but this class neither computes this digest nor compares it against
     * the archive.
     */
    private String SKIN_ZIP_MD5;
    /**
     * Unlike the string fields, this primitive defaults to 0 rather than null, so an unset value
     * cannot be told apart from an explicit 0.
     */
    private int    menuImgRes;

    public String getBEGIN_DATE() {
        return BEGIN_DATE;
    }

    public String getEND_DATE() {
        return END_DATE;
    }

    public int getMenuImgRes() {
        return menuImgRes;
    }

    public String getSKIN_COLOR_SYSTEM() {
        return SKIN_COLOR_SYSTEM;
    }

    public String getSKIN_COLOR_VALUE() {
        return SKIN_COLOR_VALUE;
    }

    public String getSKIN_ID() {
        return SKIN_ID;
    }

    public String getSKIN_NAME() {
        return SKIN_NAME;
    }

    public String getSKIN_PATH() {
        return SKIN_PATH;
    }

    public String getSKIN_PREVIEW_IMG() {
        return SKIN_PREVIEW_IMG;
    }

    public String getSKIN_STATUS() {
        return SKIN_STATUS;
    }

    public String getSKIN_STORY() {
        return SKIN_STORY;
    }

    public String getSKIN_THEME() {
        return SKIN_THEME;
    }

    public String getSKIN_TYPE() {
        return SKIN_TYPE;
    }

    public String getSKIN_ZIP() {
        return SKIN_ZIP;
    }

    public String getSKIN_ZIP_MD5() {
        return SKIN_ZIP_MD5;
    }

    public void setBEGIN_DATE(String BEGIN_DATE) {
        this.BEGIN_DATE = BEGIN_DATE;
    }

    public void setEND_DATE(String END_DATE) {
        this.END_DATE = END_DATE;
    }

    public void setMenuImgRes(int menuImgRes) {
        this.menuImgRes = menuImgRes;
    }

    public void setSKIN_COLOR_SYSTEM(String SKIN_COLOR_SYSTEM) {
        this.SKIN_COLOR_SYSTEM = SKIN_COLOR_SYSTEM;
    }

    public void setSKIN_COLOR_VALUE(String SKIN_COLOR_VALUE) {
        this.SKIN_COLOR_VALUE = SKIN_COLOR_VALUE;
    }

    public void setSKIN_ID(String SKIN_ID) {
        this.SKIN_ID = SKIN_ID;
    }

    public void setSKIN_NAME(String SKIN_NAME) {
        this.SKIN_NAME = SKIN_NAME;
    }

    public void setSKIN_PATH(String SKIN_PATH) {
        this.SKIN_PATH = SKIN_PATH;
    }

    public void setSKIN_PREVIEW_IMG(String SKIN_PREVIEW_IMG) {
        this.SKIN_PREVIEW_IMG = SKIN_PREVIEW_IMG;
    }

    public void setSKIN_STATUS(String SKIN_STATUS) {
        this.SKIN_STATUS = SKIN_STATUS;
    }

    public void setSKIN_STORY(String SKIN_STORY) {
        this.SKIN_STORY = SKIN_STORY;
    }

    public void setSKIN_THEME(String SKIN_THEME) {
        this.SKIN_THEME = SKIN_THEME;
    }

    public void setSKIN_TYPE(String SKIN_TYPE) {
        this.SKIN_TYPE = SKIN_TYPE;
    }

    public void setSKIN_ZIP(String SKIN_ZIP) {
        this.SKIN_ZIP = SKIN_ZIP;
    }

    public void setSKIN_ZIP_MD5(String SKIN_ZIP_MD5) {
        this.SKIN_ZIP_MD5 = SKIN_ZIP_MD5;
    }
}
