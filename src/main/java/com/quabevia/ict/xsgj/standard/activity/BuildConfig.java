package com.quabevia.ict.xsgj.standard.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
