/*
 * Holds one skin record as six string fields, each with a getter and setter. No method checks or
 * converts a value, and every field is null until its setter runs.
 */
package com.brinevik.mobile.common.skin.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class SkinVo extends YTBaseVo {
    private static final long serialVersionUID = 111111111111L;
    private String            SKIN_ID;
    private String            MENU_ICON_PATH;
    private String SKIN_NAME;
    /**
     * Kept as text rather than a boolean; nothing in this class restricts which values it may
     * hold.
     */
    private String IS_USED;

    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public String getIS_USED() {
        return IS_USED;
    }

    public String getMD5_VALUE() {
        return MD5_VALUE;
    }

    public String getMENU_ICON_PATH() {
        return MENU_ICON_PATH;
    }

    public String getSKIN_ID() {
        return SKIN_ID;
    }

    public String getSKIN_NAME() {
        return SKIN_NAME;
    }

    public void setFILE_PATH(String FILE_PATH) {
        this.FILE_PATH = FILE_PATH;
    }

    public void setIS_USED(String IS_USED) {
        this.IS_USED = IS_USED;
    }

    public void setMD5_VALUE(String MD5_VALUE) {
        this.MD5_VALUE = MD5_VALUE;
    }

    public void setMENU_ICON_PATH(String MENU_ICON_PATH) {
        this.MENU_ICON_PATH = MENU_ICON_PATH;
    }

    public void setSKIN_ID(String SKIN_ID) {
        this.SKIN_ID = SKIN_ID;
    }

    public void setSKIN_NAME(String SKIN_NAME) {
        this.SKIN_NAME = SKIN_NAME;
    }

    /**
     * FILE_PATH and MD5_VALUE are declared after the accessors that use them; Java resolves fields
     * regardless of position, so this order has no effect.
     */
    private String FILE_PATH;

    private String MD5_VALUE;
}
