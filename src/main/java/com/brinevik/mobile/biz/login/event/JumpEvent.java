/*
 * Carries one jump flag string, set through its only constructor and replaceable later by the
 * setter.
 */
package com.brinevik.mobile.biz.login.event;

import com.brinevik.mobile.framework.entity.YTBaseVo;

public class JumpEvent extends YTBaseVo {
    private String jumpFlag;


    public JumpEvent(String jumpFlag) {
        this.jumpFlag = jumpFlag;
    }

    public String getJumpFlag() {
        return jumpFlag;
    }

    public void setJumpFlag(String jumpFlag) {
        this.jumpFlag = jumpFlag;
    }
}
