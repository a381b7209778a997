package com.evvonia.wheredroid;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
