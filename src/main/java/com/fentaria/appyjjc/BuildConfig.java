package com.fentaria.appyjjc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
