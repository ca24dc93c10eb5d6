/*
 * Empty class with no fields or methods.
 */
package com.brinevik.mobile.biz.login.entity;

public class DeviceItemVo {
}
