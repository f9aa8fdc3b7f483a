package com.melvetro.main;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.babylonbee.notthebee";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "NTB";
  public static final int VERSION_CODE = 20402;
  public static final String VERSION_NAME = "2.4.2";
  public static final String DOMAIN_NAME = "notthebee.com";
}
