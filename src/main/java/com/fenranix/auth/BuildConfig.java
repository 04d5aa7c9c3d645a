package com.fenranix.auth;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.fenranix.auth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020042901;
  public static final String VERSION_NAME = "1.0.20";
  public static String BASE_URL = "https://api.sdk-vendor.example/supersdk/";
  public static final boolean DEBUG = false;
  public static String MOBILE_URL = "https://api.sdk-vendor.example/mobile/";
  public static String THIRD_PARTY_URL = "https://passport.sdk-vendor.example/payment/";
}
