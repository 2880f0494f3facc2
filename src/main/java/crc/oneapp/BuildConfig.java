package crc.oneapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.KDOT.kandrive";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "kan";
    public static final int VERSION_CODE = 119;
    public static final String VERSION_NAME = "5.7.70";
}
