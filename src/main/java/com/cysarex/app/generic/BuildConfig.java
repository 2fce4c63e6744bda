package com.cysarex.app.generic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
