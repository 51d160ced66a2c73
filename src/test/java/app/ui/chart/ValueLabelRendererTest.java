/*
 * Draws a LineChart through ValueLabelRenderer onto a native-graphics bitmap and records where
 * each value label lands. A set with circles gets its labels above its points, and a set without
 * circles gets them below. An empty set draws nothing at all.
 */
package app.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValueLabelRendererTest {

    /** Records the baseline y of each text drawn. */
    static class TextCanvas extends Canvas {
        /**
         * The map is keyed by label text, so two equal labels would keep only the last y; the
         * tests use distinct values.
         */
        final Map<String, Float> textY = new HashMap<>();

        TextCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            textY.put(text, y);
            // The text is still drawn, so the pixel check sees it.
            super.drawText(text, x, y, paint);
        }
    }

    private static CircleDataSet set(boolean circlesEnabled, float... ys) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) {
            // x values start at 1 and step by one per value.
            entries.add(new Entry(i + 1, ys[i]));
        }
        // circlesEnabled decides whether this set's labels go above or below its points.
        CircleDataSet set = new CircleDataSet(entries, "").setCirclesEnabled(circlesEnabled);
        set.setValueFormatter(new DegreeFormatter());
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        return set;
    }

    private static LineChart chart(List<ILineDataSet> sets) {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        chart.setRenderer(new ValueLabelRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
        chart.setData(new LineData(sets));
        // Lays the chart out at 400 by 300 so its transformer maps values onto the same area as
        // the canvas.
        chart.layout(0, 0, 400, 300);
        return chart;
    }

    @Test
    public void circleSetLabelsGoAboveItsPointsAndTheOtherSetsBelow() {
        CircleDataSet high = set(true, 20, 30);
        CircleDataSet low = set(false, 10, 15);
        LineChart chart = chart(Arrays.asList(high, low));
        TextCanvas canvas = new TextCanvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);

        // The transformer returns x,y pixel pairs, so indices 1 and 3 are the y values of the
        // first and second points.
        float[] highPoints = chart.getTransformer(YAxis.AxisDependency.LEFT).generateTransformedValuesLine(high, 1, 1, 0, 1);
        float[] lowPoints = chart.getTransformer(YAxis.AxisDependency.LEFT).generateTransformedValuesLine(low, 1, 1, 0, 1);
        // The label gap in pixels, truncated to int: a radius of 4 gives 7, putting the circle
        // set's labels 7 px above their points and the other set's labels 21 px below.
        int offset = (int) (high.getCircleRadius() * 1.75f);
        assertEquals(4, canvas.textY.size());
        assertEquals(highPoints[1] - offset, canvas.textY.get("20°"), 0.01f);
        assertEquals(highPoints[3] - offset, canvas.textY.get("30°"), 0.01f);
        assertEquals(lowPoints[1] + offset * 3, canvas.textY.get("10°"), 0.01f);
        assertEquals(lowPoints[3] + offset * 3, canvas.textY.get("15°"), 0.01f);
        // Screen y grows downward, so the 30 point is drawn above the 20 point and the low set
        // lies below the high one.
        assertTrue(highPoints[3] < highPoints[1] && lowPoints[1] > highPoints[1]);
    }

    @Test
    public void emptyDataSetDrawsNothing() {
        // A set with no values.
        LineChart chart = chart(Collections.<ILineDataSet>singletonList(set(true)));
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        TextCanvas canvas = new TextCanvas(bitmap);
        chart.draw(canvas);

        assertTrue(canvas.textY.isEmpty());
        int[] pixels = new int[400 * 300];
        bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 300);
        // Every pixel must stay 0 (transparent), so not even axes or a no-data message are drawn.
        for (int pixel : pixels) {
            assertEquals(0, pixel);
        }
    }
}
