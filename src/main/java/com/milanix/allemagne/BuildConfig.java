package com.milanix.allemagne;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milanix.allemagne";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 172;
  public static final String VERSION_NAME = "2.21.3";
}
