package com.brinevik.mobile.common.config.service;

/**
 * 交易码定义
 */
public class ServiceCode {
}
