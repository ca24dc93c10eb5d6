package com.brinevik.mobile.common.skin.entity;

/**
 * 换肤事件
 */

public class SkinChangeEvent {
}
