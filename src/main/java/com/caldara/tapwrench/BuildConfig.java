package com.caldara.tapwrench;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.caldara.twpaultripp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "twpaultripp";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.3.42";
  // Fields from default config.
  public static final String BASE64_PUBLIC_KEY = "";
  public static final boolean USES_EXPANSION_FILES = false;
  public static final int MAIN_XAPK_VERSION_CODE = 7;
  public static final long MAIN_XAPK_BYTE_SIZE = 0L;
  public static final String GET_FORMS_API_FORMAT_URL = "https://api.cms.example/formmodules?siteId=%d&token=%s&pagePartId=%d&includeElements=true";
  public static final String POST_FORMS_API_FORMAT_URL = "https://api.cms.example/formmoduleposts?siteId=%d&token=%s&pagePartId=%d";
  public static final String FORGOT_PASSWORD_URL = "https://tickets.venue.example/account/forgot.aspx/";
  // Fields from flavor: twpaultripp
  public static final String TESSITURA_BASE_URL = "https://app.ticketing.example/liveapi/tessituraservice/";
}
