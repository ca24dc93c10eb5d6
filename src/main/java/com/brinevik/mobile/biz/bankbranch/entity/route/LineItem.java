/*
 * One step of a route: its text and a direction code, both set by the constructor and only read
 * afterwards.
 */
package com.brinevik.mobile.biz.bankbranch.entity.route;

/**
 * 路线中的一步：文字说明和方向（1 直行，2 左转，3 右转）
 */
public class LineItem {
    private String text;
    private String direction;

    public LineItem(String text, String direction) {
        this.text = text;
        this.direction = direction;
    }

    public String getText() {
        return text;
    }

    public String getDirection() {
        return direction;
    }
}
