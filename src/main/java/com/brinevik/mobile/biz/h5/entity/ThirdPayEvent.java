/*
 * Event object carrying one payInfo string; it has no setter, and the no-argument constructor
 * leaves the value null.
 */
package com.brinevik.mobile.biz.h5.entity;

public class ThirdPayEvent {

    String payInfo;

    public ThirdPayEvent() {
    }

    public ThirdPayEvent(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
