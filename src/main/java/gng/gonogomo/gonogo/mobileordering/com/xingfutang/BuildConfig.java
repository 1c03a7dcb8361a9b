package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gng.gonogomo.gonogo.mobileordering.com.xingfutang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tedstacos";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.2";
}
