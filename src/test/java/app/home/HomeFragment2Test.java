package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.weather21.activity.MainActivity;
import com.forecast.weather.live.accurate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeHost.DeviceGeocoder.class)
public class HomeFragment2Test {
    private final HomeHost host = new HomeHost();
    private HomeFragment2 page;
    private SwipeRefreshLayout refresh;

    @Before
    public void setUp() throws Exception {
        host.start();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.fixAt(1.29, 103.85, "Singapore");
        MainActivity main = host.launch();
        page = host.loadedPage(main);
        refresh = page.requireView().findViewById(R.id.sw_refresh);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The user pulls the page down. */
    private void pull() {
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    @Test
    public void pullToRefreshReloadsForTheCurrentPlace() throws Exception {
        assertEquals("300597", page.getLocationModel().getLocationKey());
        String singapore = HomeHost.text(page, R.id.tv_weather_number);
        host.fixAt(64.15, -21.94, "Reykjavik");

        pull();
        host.pumpUntil(() -> "190390".equals(page.getLocationModel().getLocationKey()) && !refresh.isRefreshing());
        assertEquals("190390", page.getLocationModel().getLocationKey());
        assertFalse(refresh.isRefreshing());
        assertNotEquals(singapore, HomeHost.text(page, R.id.tv_weather_number));
    }

    @Test
    public void offlinePullStopsTheSpinnerAndKeepsThePage() {
        String shown = HomeHost.text(page, R.id.tv_weather_number);
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        pull();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
        assertNull(shadowOf(host.app).peekNextStartedService());
        assertEquals(shown, HomeHost.text(page, R.id.tv_weather_number));
    }
}
