package telsavio.apps.eschoolshelves;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "telsavio.apps.eschoolshelves";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm_64";
  public static final int VERSION_CODE = 200070;
  public static final String VERSION_NAME = "1.3.1";
}
