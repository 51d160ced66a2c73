/*
 * Robolectric checks that DailyChart lays out columns and icon positions when it is built in code.
 * Each test places one chart in a frame, then draws it with draw(), which passes the days and a
 * width of 600, measures the frame at exactly 600 by 800, lays it out and renders it to a bitmap.
 * The chart's listener counts draws, and getListIconCoords is copied after each draw so later
 * draws cannot change the saved points.
 */
package com.dallavan.weather21.custom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.model.overlay.TileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** No screen places the chart, so it is made in code and put in a 600 x 800 frame with wrap-content height. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyChartTest {
    private FrameLayout frame;
    private DailyChart chart;
    private int draws;

    @Before
    public void place() {
        // A plain Activity is enough as a host, because the chart is added to a bare FrameLayout
        // in code.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // The listener counts how many times the chart reports drawing.
        chart = new DailyChart(activity).setListener(() -> draws++);
        frame.addView(chart, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void drawFrame() {
        frame.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 600, 800);
        frame.draw(new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)));
    }

    /** Sets the days, draws and returns the icon places the chart recorded. */
    private List<PointF> draw(TileInfo... days) {
        // The days are copied into a new list, so the varargs array passed by the test is never
        // the chart's data.
        chart.setData(new ArrayList<>(Arrays.asList(days)), 600);
        drawFrame();
        // The coordinates are copied, so a later draw cannot change a list a test already holds.
        return new ArrayList<>(chart.getListIconCoords());
    }

    @Test
    public void aChartMadeInCodeTakesTheHeightDrawsColumnsApartAndSurvivesReattaching() {
        List<PointF> icons = draw(new TileInfo(0, 20, 30, "Mon"), new TileInfo(1, 15, 25, "Tue"));
        // Even with wrap-content height, the chart is expected to fill the frame's 800 pixels.
        assertEquals(800, chart.getHeight());
        assertEquals(1, draws);
        // For two days at width 600, the icons are expected exactly 190 pixels apart.
        assertEquals(190, icons.get(1).x - icons.get(0).x, 0);

        frame.removeView(chart);
        // Removing and re-adding the chart and drawing again must not throw.
        frame.addView(chart);
        drawFrame();
    }

    @Test
    public void aDayWithoutItsMinimumOrWithEqualValuesKeepsTheScale() {
        List<PointF> two = draw(new TileInfo(0, 20, 30, "Mon"), new TileInfo(1, 15, 25, "Tue"));
        List<PointF> three = draw(new TileInfo(0, 20, 30, "Mon"), new TileInfo(1, 15, 25, "Tue"), new TileInfo(2, DailyChart.NO_VALUE, 28, "Wed"));
        // Adding a third day with DailyChart.NO_VALUE must leave the first two icons at the same
        // heights, so the missing value does not enter the vertical scale.
        assertEquals(two.get(0).y, three.get(0).y, 0);
        assertEquals(two.get(1).y, three.get(1).y, 0);

        // A single day whose two values are equal still yields exactly one icon, so a zero spread
        // does not break the layout.
        assertEquals(1, draw(new TileInfo(0, 20, 20, "Mon")).size());
    }
}
