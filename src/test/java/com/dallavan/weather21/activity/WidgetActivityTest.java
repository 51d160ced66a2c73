/*
 * Robolectric checks the widget picker. A tapped preview is pinned through AppWidgetManager when
 * the launcher supports pinning; otherwise a guide fragment is shown in main_container. The picker
 * activity is built on the first tapPreview and reused by later calls, so the guide test can
 * reopen the guide on the same screen. Pin support is set on the shadow AppWidgetManager before
 * each tap.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.weather21.widget.WeatherWidgetHourly;
import com.forecast.weather.live.accurate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private WidgetActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Opens the picker as HomeFragment's drawer item does and taps the preview at index. */
    private void tapPreview(int index) {
        // The activity is built only once, so a second tap in the same test acts on the screen the
        // first tap left behind.
        if (activity == null) {
            activity = Robolectric.buildActivity(WidgetActivity.class, new Intent(app, WidgetActivity.class)).setup().get();
        }
        RecyclerView list = activity.findViewById(R.id.rv_widgets);
        // The list is measured and laid out tall enough for all 15 previews, because
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        assertEquals(15, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Idling runs the pin request or fragment transaction posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapAsksTheLauncherToPinThatWidget() {
        widgets.setRequestPinAppWidgetSupported(true);
        tapPreview(10);
        // Preview 10 is expected to be the hourly widget, and pinning must create exactly one
        // widget of that provider. No guide fragment may appear.
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, WeatherWidgetHourly.class)).length);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }

    @Test
    public void withoutPinningTheGuidePagesThroughFourSteps() {
        widgets.setRequestPinAppWidgetSupported(false);
        tapPreview(0);
        View guide = activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        TextView next = guide.findViewById(R.id.btn_next);
        assertEquals(4, pager.getAdapter().getCount());
        // On pages 0 to 2 the button reads "next" and moves forward one page. For example, a click
        // on page 0 lands on page 1.
        for (int page = 1; page <= 3; page++) {
            assertEquals(app.getString(R.string.next), next.getText().toString());
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // The label follows the current page, so it reads "got it" on the last page and "next"
        // again after going back to page 2.
        assertEquals(app.getString(R.string.got_it), next.getText().toString());
        pager.setCurrentItem(2);
        assertEquals(app.getString(R.string.next), next.getText().toString());
        pager.setCurrentItem(3);
        // A click on the last page must close the guide once the removal has run.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));

        tapPreview(0);
        Toolbar toolbar = activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.toolbar);
        // The guide's toolbar navigation button is an ImageButton child, and clicking it must also
        // close the guide.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }
}
