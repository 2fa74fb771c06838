package com.brivodor.amikin.survival;

/**
 * This class represents various build-time constants for the application,
 * generated automatically during the build process.
 */
public final class BuildConfig {

    /**
     * A constant representing whether the application is built in debug mode.
     *
     * <p>Set to {@code false} to disable debugging features in the final build.
     */
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brivodor.amikin.survival";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.8.1";
    public static final int VERSION_CODE = 1248;

    public BuildConfig() {
    }
}
