/*
 * Turns a list of WeatherBase forecasts into a two-line temperature chart laid over a
 * RecyclerView. bind() is the entry point: it stores the context, chart, RecyclerView and list,
 * derives itemWidth and totalWidth from a dimension resource, sets the RecyclerView's width to the
 * given barWidth, and calls refreshChart. refreshChart builds LineData with a max line and a min
 * line, both CircleDataSets, installs ValueLabelRenderer, styles and sizes the chart, then sets
 * the data and invalidates. The private methods read fields that bind sets, so they assume bind
 * has run.
 */
package app.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.overlay.TileInfo;
import app.weather.model.WeatherBase;
import app.weather.util.UnitFormat;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.forecast.weather.live.accurate.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class WeekChartBinder {

    public static final boolean SHOW_VALUES = true;
    public static final float LABEL_TEXT_SIZE = 14;
    public static final float LINE_WIDTH = 4;
    public static final float CIRCLE_RADIUS = 4;
    /**
     * Static and mutable: the cap that computeItemWidth lowers here is shared by every instance
     * and never raised again.
     */
    public static int maxVisibleItems=24;
    public static final int MAX_WIDTH_PX = 10000;

    private List<WeatherBase> forecasts = new ArrayList<>();
    private int itemWidth;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * bind sets this to barWidth, then computeItemWidth replaces it with forecasts.size() *
     * itemWidth.
     */
    private int totalWidth;
    private LineChart chart;

    private void styleChart(Context context, LineChart chart, int totalWidth) {
        applyChartLayout(context, totalWidth, chart);
        chart.getDescription().setEnabled(false);

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragDecelerationEnabled(false);
        chart.setDrawMarkers(false);

        // hide axis-lines and tags
        chart.getXAxis().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

    }

    private void setupRenderer(LineChart chart) {
        ChartAnimator animator = chart.getAnimator();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        ValueLabelRenderer renderer = new ValueLabelRenderer(chart, animator, viewPortHandler);
        chart.setRenderer(renderer);

    }

    private LineDataSet styleDataSet(Context context, LineDataSet dataSet) {
        dataSet.setLineWidth(LINE_WIDTH);
        dataSet.setCircleRadius(CIRCLE_RADIUS);
        dataSet.setCircleColor(0);
        // Color 0 is fully transparent, so circles and holes are invisible, though
        // ValueLabelRenderer still offsets labels by the circle radius.
        dataSet.setCircleColorHole(0);
        dataSet.setValueTextColor(context.getResources().getColor(R.color.white_70));
        // The CUBIC_BEZIER call further down replaces this mode and is the one in effect.
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawValues(SHOW_VALUES);
        dataSet.setValueTextSize(LABEL_TEXT_SIZE);
        dataSet.setColor(Color.WHITE);
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawFilled(false);
        dataSet.setFormSize(0);
        // smooth curve
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // Callers call setColor again after this returns, so the WHITE given here is overwritten.
        dataSet.setCubicIntensity(0.2f);
        dataSet.setValueFormatter(new DegreeFormatter());
        return dataSet;
    }

    private LineData buildLineData(Context context) {
        ArrayList<Entry> maxValues = new ArrayList<Entry>();
        ArrayList<Entry> minValues = new ArrayList<Entry>();
        int index=0;
        // index is incremented before use, so the first forecast sits at x = 1.
        for (TileInfo point:buildPoints()) {
            index++;
            maxValues.add(new Entry(index, point.getMaxValue()));
            minValues.add(new Entry(index, point.getMinValue()));

        }

        // The max set keeps circlesEnabled true so its labels go above the points; the min set's
        // false puts its labels below.
        CircleDataSet set1 = new CircleDataSet(maxValues,"").setCirclesEnabled(true);

        CircleDataSet set2 = new CircleDataSet(minValues,"").setCirclesEnabled(false);

        LineDataSet maxSet = styleDataSet(context, set1);
        maxSet.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.yellow));

        LineDataSet minSet = styleDataSet(context, set2);
        minSet.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue));

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(maxSet); // add the datasets
        dataSets.add(minSet); // add the datasets

        return new LineData(dataSets);
    }

    private List<TileInfo> buildPoints() {
        List<TileInfo> points = new ArrayList<TileInfo>();
        try {
            int size = forecasts.size();

            for (int i = 0; i < size; i++) {
                WeatherBase day = forecasts.get(i);
                // The minimum comes from the latitude field and the maximum from the longitude
                // field, each passed through UnitFormat.toDisplayTemp.
                int minTemp = UnitFormat.toDisplayTemp(day.latitude);
                int maxTemp = UnitFormat.toDisplayTemp(day.longitude);

                // -999 表示没有值
                if (minTemp == -999) {
                    // A missing side copies the other: min -999 and max 25 become 25 and 25, and
                    // both missing become 0 and 0.
                    if (maxTemp == -999) {
                        minTemp = maxTemp = 0;
                    } else {
                        minTemp = maxTemp;
                    }
                } else if (maxTemp == -999) {
                    maxTemp = minTemp;
                }
                points.add(new TileInfo(i, minTemp, maxTemp, day.text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    private void refreshChart() {
        // Zero here means an empty forecast list, because computeItemWidth sets totalWidth from
        // its size.
        if (totalWidth == 0) {
            return;
        }
        LineData data = buildLineData(context);

        // setup chart - names say it all
        setupRenderer(chart);
        // Runs on every refresh, reapplying the layout params from the current itemWidth and
        // totalWidth.
        styleChart(context, chart, totalWidth);

        // set chart-data with custom-dataset applied
        chart.setData(data);
        chart.invalidate();
    }

    private void computeItemWidth() {
        Resources res = context.getResources();
        // The dimension must come to at least 1 px, since it divides MAX_WIDTH_PX next. At 250 px
        // maxTiles is 40 and the cap stays 24; at 500 px it is 20 and the cap drops to 20.
        itemWidth = (int) res.getDimension(R.dimen._82sdp);
        int maxTiles = MAX_WIDTH_PX / itemWidth;
        if (maxTiles < maxVisibleItems) {
            maxVisibleItems = maxTiles;
        }

        // Example: 7 forecasts at 250 px give 1750.
        totalWidth = forecasts.size() * itemWidth;
    }

    private void applyChartLayout(Context context, int barWidth, LineChart chart) {
        // The cast requires the chart to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chart.getLayoutParams();
        // Example: itemWidth 250 and _4sdp at 8 px give padding 117, so the left margin is 117 and
        // the right 125; with totalWidth 1750 and _14sdp at 28 px the width is 1750 - 234 + 28 =
        // 1544.
        int padding = itemWidth / 2 - (int)context.getResources().getDimension(R.dimen._4sdp);
        params.leftMargin = padding;
        params.rightMargin = itemWidth/2;
        params.width = barWidth - 2 * padding + (int)context.getResources().getDimension(R.dimen._14sdp);

        chart.setLayoutParams(params);
    }

    private void setGroupWidth(ViewGroup viewGroup, int width) {
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        // Receives bind's barWidth, which can differ from the chart's totalWidth.
        params.width = width;
        viewGroup.setLayoutParams(params);
    }
    /**
     * 计算各点最大值最小值
     */
    public void computePoints(){
        List<TileInfo> points = new ArrayList<>();
        points.clear();
        for (int i = 0; i < forecasts.size(); i++) {
            WeatherBase day = forecasts.get(i);
            int minTemp = UnitFormat.toDisplayTemp(day.latitude);
            int maxTemp = UnitFormat.toDisplayTemp(day.longitude);
            if (minTemp == -999) {
                if (maxTemp == -999) {
                    minTemp = maxTemp = 0;
                } else {
                    minTemp = maxTemp;
                }
            } else if (maxTemp == -999) {
                maxTemp = minTemp;
            }
            points.add(new TileInfo(i, minTemp, maxTemp, day.text));
        }
    }

    public void bind(Context context, RecyclerView recycler, int barWidth, LineChart view, List<WeatherBase> forecastList) {
        this.context = context;
        totalWidth = barWidth;
        recyclerView = recycler;
        chart = view;
        forecasts = forecastList;

        // Must run before refreshChart, which reads the itemWidth and totalWidth set here.
        computeItemWidth();
        setGroupWidth(recycler, barWidth);

        refreshChart();
    }
}
