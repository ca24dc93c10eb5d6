package com.brinevik.mobile.biz.testconfig;

public final class BuildConfig {
}
