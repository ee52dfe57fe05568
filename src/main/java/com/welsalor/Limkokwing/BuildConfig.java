package com.welsalor.Limkokwing;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welsalor.Limkokwing";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_URL = "https://www.campus.example/";
  public static final Boolean crashlyticsEnabled = Boolean.parseBoolean("true");
  // Fields from default config.
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "4.5.6";
}
