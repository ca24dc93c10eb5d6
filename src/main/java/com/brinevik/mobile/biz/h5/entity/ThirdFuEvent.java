/*
 * Carries one message string, given at construction and returned by getData.
 */
package com.brinevik.mobile.biz.h5.entity;

public class ThirdFuEvent {

    //消息数据
    String data;

    /**
     * Leaves data null, so getData returns null.
     */
    public ThirdFuEvent(){

    }

    public ThirdFuEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
