package com.brinevik.mobile.biz.share;

public final class BuildConfig {
}
