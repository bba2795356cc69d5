package com.evsaria.shopkeeper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
