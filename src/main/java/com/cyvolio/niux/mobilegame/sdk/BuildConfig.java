package com.cyvolio.niux.mobilegame.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cyvolio.niux.mobilegame.sdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 630;
  public static final String VERSION_NAME = "1.8.0.3";
}
