/*
 * Build-time constants: the application id, a release build type, debugging off.
 */
package app.config;

public final class AppConfig {
  public static final String APPLICATION_ID = "com.example.weatherlib";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
