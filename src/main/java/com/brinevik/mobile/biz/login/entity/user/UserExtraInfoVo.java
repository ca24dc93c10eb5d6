/*
 * Extra login details: a points total, a customer level and a card number, each mapped from a JSON
 * key by SerializedName.
 */
package com.brinevik.mobile.biz.login.entity.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brinevik.mobile.framework.entity.YTBaseVo;

/**
 * @function
 * 其他的登录信息
 */

public class UserExtraInfoVo extends YTBaseVo {

    private static final long serialVersionUID = 8752553931471664326L;

    /**
     *  积分
     */
    @Expose
    @SerializedName("TOTAL_POI")
    private String totalPoi;

    /**
     * 客户等级
     */
    @Expose
    @SerializedName("CUST_CAP_LEVEL")
    private String custCapLevel;


    /**
     * Expose marks each field for Gson, so a Gson built with excludeFieldsWithoutExposeAnnotation
     * reads and writes only these three fields. The card number maps from the key CardNumber,
     * unlike the upper-case underscore keys above.
     */
    @Expose
    @SerializedName("CardNumber")
    private String cardNumber;


    public String getCardNumber() {
        return cardNumber;
    }

    public String getCustCapLevel() {
        return custCapLevel;
    }

    public String getTotalPoi() {
        return totalPoi;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCustCapLevel(String custCapLevel) {
        this.custCapLevel = custCapLevel;
    }

    public void setTotalPoi(String totalPoi) {
        this.totalPoi = totalPoi;
    }
}
