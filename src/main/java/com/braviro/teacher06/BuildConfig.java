package com.braviro.teacher06;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
