package app.weather.util;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/** Each test's application starts with a fresh Prefs: the singleton would keep the first test's preferences. */
public class ResetPrefsPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(Prefs.class, "instance", null);
    }
}
