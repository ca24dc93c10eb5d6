package com.brinevik.mobile.common.function.service;

/**
 * 服务返回码
 */
public class FunctionServiceCode {

}
