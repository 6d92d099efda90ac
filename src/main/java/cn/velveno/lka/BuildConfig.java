package cn.velveno.lka;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "cn.velveno.lka";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "4.0";
    public static final boolean ENABLE_DEBUG = true;
    public static final boolean ENABLE_UIL_DEBUG = false;
}
