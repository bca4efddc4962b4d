package com.telnono.demo.standard.master;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telnono.creditras";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "v1.0.14";
  // Fields from the variant
  public static final boolean LOAD_GRADLE_CREDENTIALS = false;
  public static final String USERNAME = "";
  public static final String PASSWORD = "";
}
