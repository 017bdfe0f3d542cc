package com.zentevik.monstergeeks.m4399;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
