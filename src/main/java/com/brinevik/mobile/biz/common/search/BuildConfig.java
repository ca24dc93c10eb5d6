package com.brinevik.mobile.biz.common.search;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
