package com.brinevik.mobile.biz.barcode;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
