package welvivan.CTSRadio.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "welvivan.CTSRadio.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 418;
  public static final String VERSION_NAME = "3.11.38";
}
