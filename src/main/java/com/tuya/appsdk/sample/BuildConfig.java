package com.tuya.appsdk.sample;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gicisky.coolalbum";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10025;
  public static final String VERSION_NAME = "1.0.25";
}
