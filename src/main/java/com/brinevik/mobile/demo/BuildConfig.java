package com.brinevik.mobile.demo;

public final class BuildConfig {
}
