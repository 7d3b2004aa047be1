package cn.alrebex.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.alrebex.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xuexi";
  public static final int VERSION_CODE = 27104;
  public static final String VERSION_NAME = "2.71.0";
  public static final String BUILD_ID = "54400877";
  public static final String MUPP_ID = "";
  public static final String MONKEY_BIZ = "";
  public static final String APK_SUPPORT_ABI = "64";
  public static final boolean IS_XUEXI = true;
  public static final boolean IS_PROFILE = false;
  public static final boolean IS_GRAY = false;
  public static final boolean IS_MONKEY = false;
  public static final int ENV = 1;
}
