/*
 * Holds fixed build constants: the application ID, a release build type with DEBUG false, and
 * version code 5 named 1.0.5.
 */
package app.build;

public final class BuildInfo {

    public static final String APPLICATION_ID = "com.forecast.weather.live.accurate";
    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.5";

}
