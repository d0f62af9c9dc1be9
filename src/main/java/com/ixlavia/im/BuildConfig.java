package com.ixlavia.im;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ixlavia.im";
  public static final String BUILD_TYPE = "release";
  public static final String KEEP_LIVE_URL = "https://csmobile.alipay.com/detailSolution.htm?knowledgeType=1&scene=dd_gdwt&questionId=201602063554";
  public static final String SURN_GOOGLE_SERVER_URL = "stun:stun.l.google.com:19302";
  public static final String TURN_SERVER_PASSWORD = "TURN_SERVER_PASSWORD_PLACEHOLDER";
  public static final String TURN_SERVER_URL = "turn:203.0.113.10:3478";
  public static final String TURN_SERVER_USER = "coturn";
}
