/*
 * A Robolectric test that RemoteConfigHelper, once initialized with a fully set-up Activity,
 * answers 30 for the full ad time and 0 for the notification position.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    @Test
    public void answersTheXmlDefaultsAfterInit() {
        RemoteConfigHelper.initRemoteConfig(Robolectric.buildActivity(Activity.class).setup().get());
        // Runs everything posted to the main looper, so the work initRemoteConfig queued there is
        // done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, RemoteConfigHelper.getFullAdTime());
        assertEquals(0, RemoteConfigHelper.getNotificationPosition());
    }
}
