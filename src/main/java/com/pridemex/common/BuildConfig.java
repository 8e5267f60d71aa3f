package com.pridemex.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pridemex.common.vsp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vsp";
  public static final int VERSION_CODE = 45;
  public static final String VERSION_NAME = "2.1.4";
  // Fields from build type: release
  public static final boolean EXTENDED_LOGGING = Boolean.parseBoolean("false");
  public static final int NOTIFICATION_ID = 109240;
  public static final int REDIRECT_TO_MOBILE_WEB_TERMINAL_API = 28;
  public static final String BASE_DOMAIN_URL = "https://secure.portal.example";
  public static final String BASE_URL = "https://secure.portal.example/l";
  public static final String BASE_URL_WEB = "https://secure.portal.example/%s/%s/login/%s?inApp=1&udid=%s&appPlatform=android";
  public static final String MOBILE_WEB_TERMINAL_PATH = "mobile-web-terminal";
  public static final String WEB_TERMINAL_PATH = "web-terminal/volunteer-view-mobile";
  public static final String RESOURCE_URL = "http://secure.portal.example";
  public static final boolean LOGGING = Boolean.parseBoolean("false");
  public static final String DEVELOPMENT_ORGANIZATION = "";
  public static final String DEVELOPMENT_USERNAME = "";
  public static final String DEVELOPMENT_PASSWORD = "";
  public static final String APP = "VSP";
  public static final int SEC_TO_PULL = 60;
}
