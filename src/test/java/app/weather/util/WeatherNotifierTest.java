/*
 * Shows a warning for a WeatherInfo whose pressure field is -5, with a null second argument, then
 * reads the notification posted with id 1234 from the shadow NotificationManager. Its text must be
 * the coat message and then the low-temperature message, each ending in a newline, with no rain
 * alert before them.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import app.weather.model.WeatherInfo;

import com.forecast.weather.live.accurate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotifierTest {

    @Test
    public void warningSentencesStaySeparatedWithoutARainAlertFirst() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherInfo freezing = new WeatherInfo();
        freezing.pressure = -5;
        new WeatherNotifier(app).showWarningNotification(freezing, null);

        Notification warning = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1234);
        assertEquals(app.getString(R.string.msg_need_coat) + "\n" + app.getString(R.string.msg_low_temperature) + "\n",
                warning.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
