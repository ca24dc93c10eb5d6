/*
 * Response object for BigClassManager.requestBigClass, which keeps it in memory and serializes it
 * to a file. It holds five lists of SmallClassVo, one per section as the field comments say,
 * behind plain getters and setters. No list is initialized, so each stays null until set. The save
 * in BigClassManager returns false unless this object and everything it holds can be serialized.
 */
package com.brinevik.mobile.common.function.bigclass.entity;

import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

public class BigClassVo extends YTBaseVo {
    //贷款JSON数组
    private List<SmallClassVo> CreditList;
    //金融JSON数组
    private List<SmallClassVo> FinanceList;
    //首页联标签JSON数组
    private List<SmallClassVo> HomeList;
    //生活JSON数组
    private List<SmallClassVo> LifeList;
    //我的标签JSON数组
    private List<SmallClassVo> MineList;

    public List<SmallClassVo> getCreditList() {
        return CreditList;
    }

    public void setCreditList(List<SmallClassVo> CreditList) {
        this.CreditList = CreditList;
    }

    public List<SmallClassVo> getFinanceList() {
        return FinanceList;
    }

    public void setFinanceList(List<SmallClassVo> FinanceList) {
        this.FinanceList = FinanceList;
    }

    public List<SmallClassVo> getHomeList() {
        return HomeList;
    }

    public void setHomeList(List<SmallClassVo> HomeList) {
        this.HomeList = HomeList;
    }

    public List<SmallClassVo> getLifeList() {
        return LifeList;
    }

    public void setLifeList(List<SmallClassVo> LifeList) {
        this.LifeList = LifeList;
    }

    public List<SmallClassVo> getMineList() {
        return MineList;
    }

    public void setMineList(List<SmallClassVo> MineList) {
        this.MineList = MineList;
    }
}
