package com.brinevik.mobile.common.function;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
