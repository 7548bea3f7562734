package com.caldatra.traveler;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
