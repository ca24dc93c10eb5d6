/*
 * Collects the home page to-do data as four MatterVo lists: warnings to handle, unread messages,
 * files awaiting approval and customer reminders. Each list is read and replaced as a whole
 * through its getter and setter. None is created here, so each stays null until it is set.
 */
package com.brinevik.mobile.biz.login.entity;

import com.brinevik.mobile.biz.login.entity.user.MatterVo;
import com.brinevik.mobile.framework.entity.YTBaseVo;

import java.util.List;

/**
 * @function 首页待办消息合集
 */

public class UserMatterVo extends YTBaseVo {

    /**
     * 预警待办
     */
    private List<MatterVo> HanldList;
    /**
     * 未读消息
     */
    private List<MatterVo> MsgList;
    /**
     * 待批文件
     */
    private List<MatterVo> WaitList;
    /**
     * 待客提醒
     */
    private List<MatterVo> WeekList;

    /**
     * The getter name keeps the field's spelling, HanldList.
     */
    public List<MatterVo> getHanldList() {
        return HanldList;
    }

    public List<MatterVo> getMsgList() {
        return MsgList;
    }

    public List<MatterVo> getWaitList() {
        return WaitList;
    }

    public List<MatterVo> getWeekList() {
        return WeekList;
    }

    public void setHanldList(List<MatterVo> hanldList) {
        HanldList = hanldList;
    }

    public void setMsgList(List<MatterVo> msgList) {
        MsgList = msgList;
    }

    public void setWaitList(List<MatterVo> waitList) {
        WaitList = waitList;
    }

    public void setWeekList(List<MatterVo> weekList) {
        WeekList = weekList;
    }
}
