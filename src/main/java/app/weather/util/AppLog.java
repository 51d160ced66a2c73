/*
 * Sends debug and error messages to android.util.Log, either under the shared "Weather" tag or
 * under a caller's tag, but each method logs only when DEBUG_ENABLED is true; since that flag is a
 * compile-time false, every call currently does nothing.
 */
package app.weather.util;

import android.util.Log;

public class AppLog {

    // Change value.
    final private static boolean DEBUG_ENABLED = false;
    final private static String TAG = "Weather";

    public static void logDebug(String msg) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, msg);
        }
    }
    public static void logDebugTagged(String tag, String msg) {
        if (DEBUG_ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String msg){
        if (DEBUG_ENABLED){
            Log.e(TAG,msg);
        }
    }

    public static void logErrorTagged(String tag, String msg){
        if (DEBUG_ENABLED){
            Log.e(tag,msg);
        }
    }
}
