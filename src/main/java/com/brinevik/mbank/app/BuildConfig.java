package com.brinevik.mbank.app;

public final class BuildConfig {
}
