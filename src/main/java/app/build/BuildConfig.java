package app.build;

public final class BuildConfig {
  
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.k21";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.11";
  public static final int VERSION_CODE = 25;

  public static final String DEVICE_NAME = "K21";
}
