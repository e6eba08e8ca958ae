package com.bribemex.rhd_inventory;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
