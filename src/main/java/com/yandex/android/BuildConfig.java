package com.yandex.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
