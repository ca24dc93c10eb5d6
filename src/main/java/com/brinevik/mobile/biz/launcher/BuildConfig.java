package com.brinevik.mobile.biz.launcher;

public final class BuildConfig {
}
