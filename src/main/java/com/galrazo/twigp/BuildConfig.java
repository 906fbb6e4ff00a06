package com.galrazo.twigp;

@SuppressWarnings("SpellCheckingInspection")
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.galrazo.twigp";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.38.1";
    public static final int VERSION_CODE = 1381;
}
