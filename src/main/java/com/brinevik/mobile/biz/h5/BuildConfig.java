package com.brinevik.mobile.biz.h5;

public final class BuildConfig {

}
