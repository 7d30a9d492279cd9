package com.dravalix.scs.assettrackle;

/** Build constants, written by hand: the Maven build has no Android Gradle plugin to generate them. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dravalix.scs.assettrackle";
    public static final String BUILD_TYPE = "release";
}
