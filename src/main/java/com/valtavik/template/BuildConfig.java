package com.valtavik.template;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final boolean isForGPS = Boolean.parseBoolean("false");

  public static final String DD_CLIENT_TOKEN = "YOUR_DATADOG_CLIENT_TOKEN";

  public static final String DATADOG_RUM_APP_ID = "YOUR_DATADOG_RUM_APP_ID";

  public static final String APPLICATION_ID = "com.cylanix.casino";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "prodCylaNixSelfDist";

  public static final int VERSION_CODE = 210119118;

  public static final String VERSION_NAME = "1.6.7";

  public static final String FLAVOR_default = "prodCylaNix";

  public static final String FLAVOR_distribution = "selfDist";

  public static final boolean HAS_DEBUG_TOOLS = false;
}
