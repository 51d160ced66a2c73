/*
 * Shows a multi-day forecast screen for one location, made of a horizontal day list, an overlay
 * day selector, a high/low temperature line chart, a detail panel and a sun-path view. On create
 * it reads intent extras, registers itself with ListenerRegistry under a fresh key and asks
 * WeatherDailyLoader for daily data. Results arrive in onDetailedWeather, which refills the list
 * shared by both adapters and posts a refresh message. The refresh sizes the lists and chart to
 * the day count, preselects the day matching the requested date and starts the MotionLayout intro.
 * Selecting a day stores it in detailedWeather and binds the detail views through the same message
 * handler, and the sun view animation reads that stored day.
 */
package com.dallavan.weather21.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ads.AdBannerLoader;
import app.adapters.DailyDetailAdapter;
import app.adapters.DailyOverlayAdapter;
import app.ui.chart.DegreeFormatter;
import app.ui.chart.ValueLabelRenderer;
import app.ui.chart.CircleDataSet;
import app.home.HomeFragment2;
import app.weather.util.AppLog;
import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.analytics.AnalyticsHelper;
import app.listeners.DailyBackClickListener;
import app.model.overlay.TileInfo;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.fetch.WeatherDailyLoader;
import app.weather.model.DetailedWeather;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.weather.model.HourlyForecast;
import app.weather.model.ForecastBase;
import app.weather.data.repository.WeatherRepository;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.airbnb.lottie.LottieAnimationView;
import com.dallavan.weather21.custom.SunView;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends AppCompatActivity implements WeatherCallback, DailyOverlayAdapter.OnItemClickListener {
    /**
     * Message codes for handlerMessage: MSG_BIND_DETAILS carries a DetailedWeather in obj to show
     * in the detail panel, and MSG_REFRESH_ALL follows a fresh data load.
     */
    private static final int MSG_BIND_DETAILS = 1;
    private static final int MSG_REFRESH_ALL = 12;

    private TextView tvAmountOfRainNumber;
    private TextView tvIncidenceOfRainNumber;
    private TextView tvTemp;
    private TextView tvHumidityNumber;
    private TextView tvIncidenceOfSnowNumber;
    private TextView tvWeather;
    private TextView tvDay;
    private RecyclerView rvDaily;
    private TextView tvWindSpeedNumber;
    private LottieAnimationView imWeather;
    private TextView tvCloudCoverNumber;
    private TextView tvWindDirectionNumber;
    private TextView tvUvIndexNumber;
    /**
     * Index of the selected day in listDetailedWeather; index 0 is the only day whose sun view
     * tracks the current time.
     */
    private int position = 0;
    /**
     * Day currently shown; it stays null until the first selection, which is why the sun click
     * checks it before starting runnable.
     */
    private DetailedWeather detailedWeather;
    /**
     * One list instance shared by both adapters, so onDetailedWeather refills it in place instead
     * of replacing it.
     */
    private List<DetailedWeather> listDetailedWeather;
    private String time_zone_id;
    private DailyDetailAdapter dailyDetailAdapter;
    private LineChart lineChart;
    /**
     * Requested date from the intent; after a load, the day whose dd/MM text matches it is
     * selected.
     */
    private long time_click_daily;
    private RecyclerView rvDailyOverlay;
    private FrameLayout fl_ad_banner;
    private Prefs preferences;
    private MotionLayout motionLayout;
    private DailyOverlayAdapter dailyOverlayAdapter;
    /**
     * Pixel width of one day item, taken from the _83sdp dimension in computeItemWidth.
     */
    private int widthGroupCount;
    /**
     * Width of all day items together, the day count times widthGroupCount; 0 means no data, and
     * updateChart then does nothing.
     */
    private int widthGroup;
    private TextView tvSunRisenumber;
    private TextView tvSunsetnumber;
    private int[] bgs = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
            R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10
    };
    private ImageView iv_wallpaper;
    private TextView tvDewpointNumber;
    private TextView tvVisionNumber;
    private HorizontalScrollView parent_hourly;
    private SunView sun_view;
    /**
     * Now in the location's time zone, in seconds; it is set each time details are bound.
     */
    private long currentTime;
    /**
     * Time the sun marker has reached during the click animation, compared directly with sunrise,
     * sunset and currentTime.
     */
    private long scrollTime = 0;
    private Handler handler;
    // Animates the sun marker from sunrise up to the current time, or up to sunset if that is earlier.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick moves 700 and reposts after 5 ms; with sunrise 21600 and currentTime 43200
            // it takes 31 ticks, and the last one is clamped to 43200.
            scrollTime += 700;
            // Chooses the stop point: the current time while the sun is still up, otherwise
            // sunset. Reaching it means no repost, which ends the loop.
            if (detailedWeather.sunset > currentTime) {
                if (scrollTime > currentTime) {
                    scrollTime = currentTime;
                } else {
                    handler.postDelayed(runnable, 5);
                }
            } else {
                if (scrollTime > detailedWeather.sunset) {
                    scrollTime = detailedWeather.sunset;
                } else {
                    handler.postDelayed(runnable, 5);
                }
            }
            // Only the first day shows motion; for other days the ticks still run but draw
            // nothing.
            if (position == 0) {
                sun_view.setCurrentTime(WeatherRepository.formatTime(time_zone_id, scrollTime, "HH:mm"));
                sun_view.invalidate();
            }
            // Drops any pending tick once the marker has reached the current time.
            if(scrollTime >= currentTime) {
                handler.removeCallbacks(runnable);
            }

        }
    };
    private View llProgress;

    /**
     * Runs on the main looper, so loader results and day selections are applied to the views one
     * message at a time. After onDestroy the field is nulled, and both senders check it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerMessage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BIND_DETAILS:
                    // Uses the field position, which onItemClick set just before sending.
                    bindDailyDetails((DetailedWeather) msg.obj, position);
                    break;
                case MSG_REFRESH_ALL:
                    // The adapters already hold the refilled list; notifying them before
                    // refreshLayout lets the lists be sized for the new day count.
                    dailyDetailAdapter.notifyDataSetChanged();
                    dailyOverlayAdapter.notifyDataSetChanged();

                    refreshLayout();
                    buildPointList();
                    // Days are matched on day and month text in the location's time zone. The
                    // first match is selected, and nothing is selected when none matches.
                    // onItemClick posts MSG_BIND_DETAILS, so binding runs after this message
                    // finishes.
                    if (listDetailedWeather.size() > 0) {
                        for (int i = 0; i < listDetailedWeather.size(); i++) {
                            if (WeatherRepository.formatTime(time_zone_id, listDetailedWeather.get(i).timestamp, "dd/MM")
                                    .equals(WeatherRepository.formatTime(time_zone_id, time_click_daily, "dd/MM"))) {
                                onItemClick(i);
                                dailyOverlayAdapter.setSelectedPosition(i);
                                break;
                            }
                        }
                    }
                    // Starts the intro transition on every refresh; its completion handler scrolls
                    // to the selected day.
                    prepareMotion();

                    break;
            }
            // Restarts the weather icon animation after every message, including a refresh with no
            // matching day.
            playAnimation(imWeather);
            super.handleMessage(msg);
        }
    };
    private LocationModel locationModel = new LocationModel();

    /**
     * Views must be bound before the lists and adapters are set up, and the listener must be
     * registered before the load starts so the result has a receiver.
     */
    private void initialize() {
        bindViews();
        setupListeners();
        setupToolbar();
        if (getIntent() != null) {
            time_zone_id = getIntent().getStringExtra("time_zone_id");
            position = getIntent().getIntExtra("Position_daily", 0);
            time_click_daily = getIntent().getLongExtra("time_daily", 0);

            listDetailedWeather = new ArrayList<>();
            dailyDetailAdapter = new DailyDetailAdapter(this, listDetailedWeather);
            rvDaily.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rvDaily.setAdapter(dailyDetailAdapter);
            setupOverlayList();

            String key = getIntent().getStringExtra("location_key");
            // The listener key is a fresh string from the current time in milliseconds; onDestroy
            // unregisters with the same key.
            locationModel.setKey("" + System.currentTimeMillis());
            locationModel.setLocationKey(key);
            locationModel.setPosition(getIntent().getIntExtra("tab_", 0));

            ListenerRegistry.getInstance().registerListener(this, locationModel.getKey());
            // Results come back through onDetailedWeather. The offline toast is only a notice,
            // because the load has already been started.
            WeatherDailyLoader.loadDailyForecasts(this, locationModel, false);
            if (!WeatherUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        AnalyticsHelper.logEvent("on_screen_daily");
    }

    private void setupOverlayList() {
        // Shares listDetailedWeather with the detail list; clicks are routed to onItemClick.
        dailyOverlayAdapter = new DailyOverlayAdapter(this, listDetailedWeather);
        rvDailyOverlay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvDailyOverlay.setAdapter(dailyOverlayAdapter);
        dailyOverlayAdapter.setOnItemClickListener(this);
    }

    private void prepareMotion() {

        // The intro is started in a post so it runs after layout. When it finishes at endAni, the
        // selected day is scrolled into view and the layout switches to the onSwipe transition at
        // its start. Each call sets a new listener, replacing the old one.
        motionLayout.setTransition(R.id.animation);
        motionLayout.post(() -> motionLayout.transitionToEnd());
        motionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionChange(MotionLayout layout, int startId, int endId, float progress) {

            }

            @Override
            public void onTransitionStarted(MotionLayout layout, int startId, int endId) {

            }

            @Override
            public void onTransitionTrigger(MotionLayout layout, int triggerId, boolean positive, float progress) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout layout, int currentId) {
                if (currentId == R.id.endAni) {
                    scrollToIndex(position);
                    motionLayout.setTransition(R.id.onSwipe);
                    motionLayout.setProgress(0.0f);
                }
                AppLog.logDebug("onTransitionCompleted");

            }
        });
    }

    private void setupToolbar() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new DailyBackClickListener(this));
    }

    private void computeItemWidth() {
        // widthGroupCount is assigned here as a side effect. The step is 10000 divided by the item
        // width in pixels, for example 10000 / 249 = 40, and the shared static
        // HomeFragment2.MIN_STEP_COUNT is lowered to it when smaller, never raised. With 7 days
        // and 249 px items, widthGroup becomes 1743.
        int step = 10000 / (widthGroupCount = (int) getResources().getDimension(R.dimen._83sdp));
        if (step < HomeFragment2.MIN_STEP_COUNT) {
            HomeFragment2.MIN_STEP_COUNT = step;
        }
        widthGroup = listDetailedWeather.size() * widthGroupCount;
    }

    private void bindViews() {
        rvDaily = findViewById(R.id.rv_daily);
        rvDailyOverlay = findViewById(R.id.rv_daily_overlay);

        imWeather = (LottieAnimationView) findViewById(R.id.im_weather);
        tvTemp = findViewById(R.id.tv_temp);
        tvWeather = findViewById(R.id.tv_weather);
        tvDay = findViewById(R.id.tv_day);
        tvAmountOfRainNumber = findViewById(R.id.tv_amount_of_rain_number);
        tvIncidenceOfRainNumber = findViewById(R.id.tv_incidence_of_rain_number);
        tvHumidityNumber = findViewById(R.id.tv_humidity_number);
        tvIncidenceOfSnowNumber = findViewById(R.id.tv_incidence_of_snow_number);
        tvWindSpeedNumber = findViewById(R.id.tv_wind_speed_number);
        tvCloudCoverNumber = findViewById(R.id.tv_cloud_cover_number);
        tvDewpointNumber = findViewById(R.id.tv_dewpoint_number);
        tvVisionNumber = findViewById(R.id.tv_vision_number);
        tvUvIndexNumber = findViewById(R.id.tv_uv_index_number);
        tvWindDirectionNumber = findViewById(R.id.tv_wind_direction_number);
        lineChart = findViewById(R.id.chart_daily);
        tvSunRisenumber = findViewById(R.id.tv_sunrise_number);
        tvSunsetnumber = findViewById(R.id.tv_sunset_number);
        sun_view = findViewById(R.id.sun_view);
        motionLayout = findViewById(R.id.view_parent_motion);
        fl_ad_banner = (FrameLayout) findViewById(R.id.fl_ad_banner);
        iv_wallpaper = (ImageView) findViewById(R.id.iv_wallpaper);
        parent_hourly = (HorizontalScrollView) findViewById(R.id.parent_hourly);
        llProgress = findViewById(R.id.ln_progress);

        // The sun view click handler is attached once the view has been found.
        bindSunClick();

    }

    private void bindSunClick() {
        // A click restarts the animation from sunrise. Pending ticks from an earlier click are
        // removed first, so a second click does not start a parallel loop advancing scrollTime.
        sun_view.setOnClickListener(view -> {
            if (detailedWeather != null) {
                scrollTime = detailedWeather.sunrise;
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                handler = new Handler();
                handler.postDelayed(runnable, 50);
            }

        });
    }

    /**
     * Applies the same high/low fallback as buildPoints, with the high from longitude and the low
     * from latitude, and wraps each day in a TileInfo in a local list.
     */
    public void buildPointList() {
        ArrayList list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < listDetailedWeather.size(); i++) {
            WeatherBase weatherModel = listDetailedWeather.get(i);
            int tempMax = UnitFormat.toDisplayTemp(weatherModel.longitude);
            int tempMin = UnitFormat.toDisplayTemp(weatherModel.latitude);
            if (tempMax == -999) {
                if (tempMin == -999) {
                    tempMax = 0;
                    tempMin = 0;
                } else {
                    tempMax = tempMin;
                }
            } else {
                if (tempMin == -999) {
                    tempMin = tempMax;
                }
            }
            list.add(new TileInfo(i, tempMin, tempMax, weatherModel.text));
        }
    }

    private void updateChart() {
        // Skipped while no days are loaded. The renderer and layout are set before setData, so the
        // first draw after invalidate uses them.
        if (widthGroup == 0) return;

        LineData data = buildChartData();
        setChartRenderer(lineChart);
        configureChart(lineChart, widthGroup);
        lineChart.setData(data);
        lineChart.invalidate();

    }

    private void setChartRenderer(LineChart chart) {
        ChartAnimator animator = chart.getAnimator();
        ViewPortHandler handler = chart.getViewPortHandler();
        // Swaps in ValueLabelRenderer, built from the chart's own animator and viewport handler,
        // so the point value labels are drawn by it.
        chart.setRenderer(new ValueLabelRenderer(chart, animator, handler));
    }

    /**
     * Shared styling for both series: value labels are on and formatted by DegreeFormatter, and
     * highlighting is off. Of the two setMode calls, the later CUBIC_BEZIER one is in effect.
     */
    private LineDataSet styleDataSet(LineDataSet set) {
        set.setLineWidth(4f);
        set.setCircleRadius(4f);
        set.setCircleColor(0);
        set.setCircleColorHole(0);
        set.setValueTextColor(getResources().getColor(R.color.white_70));
        set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawVerticalHighlightIndicator(false);
        set.setDrawValues(true);
        set.setValueTextSize(14f);
        set.setColor(Color.WHITE);
        set.setHighlightEnabled(false);
        set.setDrawFilled(false);
        set.setFormSize(0f);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setCubicIntensity(0.2f);
        set.setValueFormatter(new DegreeFormatter());
        return set;
    }

    private LineData buildChartData() {
        // x values start at 1 and step by one per day. With highs 30 and 28 and lows 20 and 19,
        // the series are (1,30),(2,28) and (1,20),(2,19). Only the high series draws circles.
        List<Entry> listH = new ArrayList<>();
        List<Entry> listL = new ArrayList<>();
        int count = 0;
        for (TileInfo tileInfo : buildPoints()) {
            count++;
            Entry entryH = new Entry(count, tileInfo.getMaxValue());
            Entry entryL = new Entry(count, tileInfo.getMinValue());

            listH.add(entryH);
            listL.add(entryL);
        }

        CircleDataSet dataSetTemperature = new CircleDataSet(listH, "").setCirclesEnabled(true);

        CircleDataSet dataSetLow = new CircleDataSet(listL, "").setCirclesEnabled(false);
        LineDataSet styledHigh = styleDataSet(dataSetTemperature);
        // The high line is yellow and the low line blue; these colors are set after styling, which
        // had set both to white.
        styledHigh.setColors(getResources().getColor(R.color.yellow));
        LineDataSet styledLow = styleDataSet(dataSetLow);
        styledLow.setColor(ContextCompat.getColor(this, R.color.blue));
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(styledHigh);
        dataSets.add(styledLow);

        return new LineData(dataSets);
    }

    /**
     * All interaction and all axes are off, so the chart is a fixed drawing laid under the day
     * list.
     */
    private void configureChart(LineChart chart, int widthGroupCount) {
        layoutChart(widthGroupCount, chart);
        chart.getDescription().setEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragDecelerationEnabled(false);
        chart.setDrawMarkers(false);

        chart.getXAxis().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
    }

    private List<TileInfo> buildPoints() {
        // Any exception while reading the list is printed, and the entries built so far are
        // returned, so the chart may show fewer days.
        List<TileInfo> listTemp = new ArrayList<>();
        try {
            int count = listDetailedWeather.size();

            for (int i = 0; i < count; i++) {
                WeatherBase weatherBase = listDetailedWeather.get(i);
                int tempMax = UnitFormat.toDisplayTemp(weatherBase.longitude);
                int tempMin = UnitFormat.toDisplayTemp(weatherBase.latitude);
                // -999 marks a missing temperature; fall back to the other value, or 0 if both are missing.
                if (tempMax == -999) {
                    if (tempMin == -999) {
                        tempMax = 0;
                        tempMin = 0;
                    } else {
                        tempMax = tempMin;
                    }
                } else {
                    if (tempMin == -999) {
                        tempMin = tempMax;
                    }
                }
                TileInfo tileInfo = new TileInfo(i, tempMin, tempMax, weatherBase.text);
                listTemp.add(tileInfo);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listTemp;
    }

    private void setupListeners() {
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    private void scrollHourlyTo(int pos, int offset) {
        // Scroll x is the _82sdp item pitch times the index, minus offset; with a 246 px pitch,
        // index 2 and offset 399 it scrolls to 93.
        parent_hourly.scrollTo((int) getResources().getDimension(R.dimen._82sdp) * pos - offset, 0);
    }

    @SuppressLint("SetTextI18n")
    private void bindDailyDetails(DetailedWeather dailyModel, int position) {
        tvWeather.setText(dailyModel.text);
        tvIncidenceOfRainNumber.setText("" + dailyModel.startIndex + "%");
        tvIncidenceOfSnowNumber.setText(dailyModel.endIndex + "%");
        tvWindSpeedNumber.setText(UnitFormat.formatSpeed(dailyModel.windSpeed));
        tvCloudCoverNumber.setText("" + dailyModel.cloudCover + "%");
        tvDay.setText(WeatherRepository.formatTime(time_zone_id, dailyModel.timestamp, "dd/MM"));
        tvHumidityNumber.setText(dailyModel.humidity + "%");
        tvWindDirectionNumber.setText(dailyModel.windDirection);

        imWeather.setAnimation(dailyModel.code + ".json");

        tvTemp.setText(UnitFormat.toDisplayTemp(dailyModel.latitude) + getString(R.string._do));

        tvAmountOfRainNumber.setText(UnitFormat.formatPrecipitation(dailyModel.rainAmount));

        long sunrise = dailyModel.sunrise;
        long sunset = dailyModel.sunset;
        tvSunRisenumber.setText("" + WeatherRepository.formatTime(time_zone_id, sunrise, WeatherUtils.getTimeFormat()));
        tvSunsetnumber.setText("" + WeatherRepository.formatTime(time_zone_id, sunset, WeatherUtils.getTimeFormat()));
        // currentTime is milliseconds divided by 1000; it is compared with sunrise and sunset
        // below and in runnable.
        currentTime = (WeatherRepository.getCurrentTimeMillis(time_zone_id) / 1000);

        if (sun_view != null) {
            sun_view.setStartTime(WeatherRepository.formatTime(time_zone_id, sunrise, "HH:mm"));
            sun_view.setEndTime(WeatherRepository.formatTime(time_zone_id, sunset, "HH:mm"));


            // For the first day the marker shows now, clamped to sunrise before dawn and to sunset
            // after dusk; with sunrise 06:00, sunset 18:00 and now 20:00 it shows 18:00. Other
            // days show sunrise.
            if (position == 0) {
                if (sunrise < currentTime && sunset > currentTime) {
                    sun_view.setCurrentTime(WeatherRepository.formatCurrentTime(time_zone_id, "HH:mm"));
                } else if (sunrise >= currentTime) {
                    sun_view.setCurrentTime(WeatherRepository.formatTime(time_zone_id, sunrise, "HH:mm"));
                } else if (sunset <= currentTime) {
                    sun_view.setCurrentTime(WeatherRepository.formatTime(time_zone_id, sunset, "HH:mm"));
                }
            } else {
                sun_view.setCurrentTime(WeatherRepository.formatTime(time_zone_id, sunrise, "HH:mm"));
            }
            sun_view.invalidate();
        }
    }

    @Override
    public void onDetailedWeather(List<DetailedWeather> weathers, LocationModel locationModel) {
        // After onDestroy handlerMessage is null, and late results are dropped without touching
        // the list.
        if (handlerMessage != null) {
            // Refilled in place because both adapters hold this same list.
            listDetailedWeather.clear();
            listDetailedWeather.addAll(weathers);
            handlerMessage.sendEmptyMessage(MSG_REFRESH_ALL);


        }
    }

    private void scrollToIndex(int indexSelectedItem) {
        rvDaily.smoothScrollToPosition(indexSelectedItem);
        rvDailyOverlay.scrollToPosition(indexSelectedItem);
        // Padding centers the selected item: half the screen width minus half the _94sdp width,
        // for example 540 - 141 = 399 on a 1080 px screen. The hourly scroll is posted so it runs
        // after pending layout.
        int padding = (int) (getWindowManager().getDefaultDisplay().getWidth() / 2 - getResources().getDimension(R.dimen._94sdp) / 2);
        parent_hourly.post(() -> scrollHourlyTo(indexSelectedItem, padding));
    }

    /**
     * Loops the icon; called after each message, so a newly set asset starts playing.
     */
    public void playAnimation(final LottieAnimationView animationView) {
        animationView.loop(true);
        animationView.playAnimation();
    }

    private void layoutChart(int widthParent, LineChart chart) {
        // The chart's parent must be a RelativeLayout, since the params are cast. The left margin
        // is half an item less _6sdp, and the right margin is half an item. The width is the total
        // less twice the left margin, plus _7sdp. With item 249, _6sdp 18, _7sdp 21 and total
        // 1743, the margin is 106 and the width 1552.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chart.getLayoutParams();
        int margin = widthGroupCount / 2 - (int) getResources().getDimension(R.dimen._6sdp);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = widthGroupCount / 2;
        layoutParams.width = widthParent - margin * 2 + (int) getResources().getDimension(R.dimen._7sdp);
        chart.setLayoutParams(layoutParams);
    }

    private void setGroupWidth(ViewGroup group, int widthGroup) {
        ViewGroup.LayoutParams para = group.getLayoutParams();
        para.width = widthGroup;
        group.setLayoutParams(para);
    }

    /**
     * Order matters: computeItemWidth sets widthGroupCount and widthGroup, which the two list
     * widths and updateChart then read.
     */
    private void refreshLayout() {
        computeItemWidth();
        setGroupWidth(rvDaily, widthGroup);
        setGroupWidth(rvDailyOverlay, widthGroup);
        updateChart();
    }

    private void resetMotion() {
        motionLayout.transitionToEnd();
    }

    @Override
    public void onItemClick(int position) {
        // Empty-list or out-of-range clicks are ignored. The day is stored before binding because
        // runnable and the sun click read detailedWeather. Once handlerMessage is null, binding
        // happens directly instead.
        if (listDetailedWeather.size() > 0 && position < listDetailedWeather.size()) {
            this.position = position;
            detailedWeather = listDetailedWeather.get(position);
            Handler handler = this.handlerMessage;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_BIND_DETAILS, detailedWeather));
            } else {
                bindDailyDetails(detailedWeather, position);
            }
        }
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    public void clearWallpaper() {
        iv_wallpaper.setImageBitmap(null);
    }

    public void loadWallpaper() {
        // A negative wallpaper_number clears the background. Otherwise theme.jpg in the external
        // cache dir is loaded with Glide, skipping memory and disk cache so a replaced file is
        // read again. A missing file also clears it.
        int wallpaperNumber = Prefs.getInstance().getInt("wallpaper_number", 0);
        if (wallpaperNumber < 0) {
            clearWallpaper();
        } else {
            File file = new File(this.getApplicationContext().getExternalCacheDir(), "theme.jpg");
            if (file.exists()) {
                com.bumptech.glide.Glide.with(getApplicationContext()).load(file.getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_wallpaper);

            } else {
                clearWallpaper();
            }


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The closing animation is applied after the activity finishes.
        overridePendingTransition(R.anim.ac_close_enter, R.anim.ac_close_exit);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before initialize because bindViews looks up the views; fl_ad_banner
        // exists only after initialize, so the banner loads afterwards.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_daily);
        preferences = Prefs.getInstance();
        initialize();
        AdBannerLoader.with(this, fl_ad_banner).setAdUnitId(getString(R.string.admob_banner_id)).load();
        loadWallpaper();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same generated key used at registration. Nulling handlerMessage
        // makes onDetailedWeather ignore later results.
        if (locationModel != null && locationModel.getKey() != null) {
            ListenerRegistry.getInstance().unregisterListener(locationModel.getKey());
        }
        handlerMessage = null;
    }

    @Override
    public void onWeatherInfo(WeatherInfo weatherInfo, LocationModel locationModel) {

    }

    @Override
    public void onWeatherBaseList(List<WeatherBase> weathers, LocationModel locationModel) {

    }

    @Override
    public void onHourlyList(List<HourlyForecast> weathers, LocationModel locationModel) {

    }

    @Override
    public void onForecastList(List<ForecastBase> weathers, LocationModel locationModel) {

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDailyList(List<HourlyForecast> weathers, LocationModel locationModel) {

    }
}
