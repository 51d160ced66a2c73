/*
 * Shows one location's weather page: current conditions, hourly and daily rows, a daily min/max
 * line chart, sun and moon times, a UV scale and threshold-based warnings. initViews reads the
 * fragment arguments, builds the location either from preferences (home tab) or from the
 * arguments, then refreshLocationAndWeather either asks LocationHelper for a GPS fix (position 0
 * with fine-location permission) or starts WeatherService directly. Before each start the fragment
 * registers itself in ListenerRegistry under "tab_" plus the location key; the service callbacks
 * store their data in fields and post message codes to messageHandler, which binds the views. The
 * flags weatherLoaded, dailyLoaded and hourlyLoaded are cleared before each request and the
 * refresh spinner stops only once all three are set again. onDestroy unregisters the receiver and
 * listener, disposes the IP lookup and nulls the handler so that later callbacks are dropped.
 */
package app.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.NativeAdLoader;
import app.adapters.DailyAdapter;
import app.adapters.HourAdapter;
import app.ui.chart.CircleDataSet;
import app.ui.chart.DegreeFormatter;
import app.ui.chart.ValueLabelRenderer;
import app.model.overlay.TileInfo;
import app.weather.util.LocationHelper;
import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.weather.util.AppLog;
import app.analytics.AnalyticsHelper;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.DetailedWeather;
import app.weather.model.ForecastBase;
import app.weather.model.HourlyForecast;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.weather.fetch.WeatherDailyLoader;
import app.weather.data.repository.WeatherRepository;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.dallavan.weather21.activity.DailyActivity;
import com.dallavan.weather21.activity.HourActivity;
import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.custom.SunView;
import com.dallavan.weather21.services.WeatherService;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment2 extends BaseFragment implements WeatherCallback, DailyAdapter.OnDailyClickListener, HourAdapter.OnHourClickListener {
    /**
     * Value of the ARG_LOCATION_NAME argument that makes initViews load this page as the home
     * location stored in preferences instead of from the other arguments.
     */
    public static final String HOME_TAB = "HOME";
    /**
     * Bundle key under which newInstance stores the location's key; initViews compares that value
     * with HOME_TAB and otherwise reuses it as the location key.
     */
    private static final String ARG_LOCATION_NAME = "WeatherApp";
    private static final int MSG_DAILY_LOADED = 3;
    private static final int MSG_HOURLY_LOADED = 2;
    private static final int MSG_SUN_REFRESH = 4;
    private static final int MSG_WEATHER_LOADED = 1;
    /**
     * Pattern for the SunView start, end and current labels; these stay in 24-hour form whatever
     * the user picks, while the sunrise/sunset text rows follow WeatherUtils.getTimeFormat.
     */
    public static final String TIME_FORMAT = "HH:mm";
    private static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";
    /**
     * The chart values that styleLineDataSet gives both data sets.
     */
    public static final boolean CHART_DRAW_VALUES = true;
    public static final float CHART_VALUE_TEXT_SIZE = 14.0F;
    public static final float CHART_LINE_WIDTH = 4.0F;
    public static final float CHART_CIRCLE_RADIUS = 4.0F;
    /**
     * Static and not final, so every instance shares it; computeChartSizes may only lower it. With
     * an item width of 500 px, 10000 / 500 = 20, which is below 24, so it becomes 20. With 400 px
     * the quotient is 25 and it stays at 24.
     */
    public static int MIN_STEP_COUNT = 24;
    /**
     * computeChartSizes divides it by the item width to cap MIN_STEP_COUNT.
     */
    public static final int MAX_CHART_WIDTH = 10000;
    private ImageView nextHourButton;
    private TextView weatherText;
    private TextView feelsLikeLabelText;
    private TextView tempText;
    private LottieAnimationView weatherAnimView;
    private TextView dateText;
    private ImageView dailyButton;
    private RecyclerView hourlyRecycler;
    private RecyclerView dailyRecycler;
    private TextView feelsLikeText;
    private TextView humidityText;
    private TextView precipitationText;
    private TextView cloudText;
    private TextView visibilityText;
    private TextView pressureText;
    private TextView windText;
    private TextView windWeatherText;
    private TextView tempMaxText;
    private TextView tempMinText;
    private TextView windSpeedText;
    private SwipeRefreshLayout refreshLayout;
    private TextView sunriseText;
    private TextView sunsetText;
    private TextView moonriseText;
    private TextView moonsetText;
    private TextView moonriseValueText;
    private TextView moonsetValueText;
    private TextView sunMoonText;
    private TextView day1Text;
    private TextView day2Text;
    private TextView day1MinMaxText;
    private TextView day2MinMaxText;
    private TextView uvText;
    private ImageView day1Icon;
    private ImageView day2Icon;
    private ConstraintLayout warningLayout;
    private TextView warningText;
    private TextView warningCoatText;
    private TextView warningSnowText;
    private TextView warningLowText;
    private TextView warningHighText;
    private TextView warningUvText;
    private TextView warningOutdoorText;
    private ImageView jacketIcon;
    private ImageView umbrellaIcon;
    private AnimationDrawable day1Anim;
    private AnimationDrawable day2Anim;
    private LineChart dailyChart;
    private SunView sunView;
    private ConstraintLayout menuBmi;
    private ConstraintLayout viewParent;
    private HorizontalScrollView hourlyScroll;
    /**
     * Set by computeChartSizes to dayList.size() * itemWidth; zero (an empty day list) makes
     * buildChart return without touching the chart.
     */
    private int chartWidth;
    /**
     * Pixel size of the _83sdp dimension; sizeChart derives the chart's margins from half of it.
     */
    private int itemWidth;
    private TextView unusedText;
    private int unusedCounter = 0;
    private MainActivity activity;
    /**
     * Last WeatherInfo bound by bindWeatherData; the update methods that read it return early
     * while it is null.
     */
    private WeatherInfo currentWeather;
    private HourAdapter hourlyAdapter;
    /**
     * The list instance handed to hourlyAdapter in bindViews; handler code 2 clears and refills it
     * in place instead of replacing it, so the adapter keeps seeing the new rows.
     */
    private List<ForecastBase> hourlyList;
    private DailyAdapter dailyAdapter;
    /**
     * Hand-off from onForecastList to handler code 2, which copies it into hourlyList.
     */
    private List<ForecastBase> forecastList;
    /**
     * These three flags are cleared by both startService methods and set by handler codes 1, 3 and
     * 2; only when all three are true does the handler stop the spinner.
     */
    private boolean weatherLoaded = false;
    private boolean dailyLoaded = false;
    private boolean hourlyLoaded = false;
    /**
     * True only when initViews finds HOME_TAB in the arguments; it gates the warnings, the saved
     * location name, hiding the activity's loading view and the refresh route through
     * MainActivity.
     */
    private boolean isHomeScreen = false;
    /**
     * Assigned by handler code 1 to the same object that bindWeatherData stores in currentWeather;
     * postUvProgress reads the UV index from this field.
     */
    private WeatherInfo homeWeather;
    /**
     * bindViews replaces this initial list with the one given to dailyAdapter; handler code 3 then
     * refills that instance in place.
     */
    private List<WeatherBase> dayList = new ArrayList<>();
    /**
     * Hand-off from onWeatherBaseList to handler code 3.
     */
    private List<WeatherBase> forecastDays;
    /**
     * initViews starts with an empty model so later code has an object to read; onWeatherInfo,
     * loadLocation and updateLocation replace it, and the handler writes timeZoneId into it.
     */
    private LocationModel location;
    private LocationHelper locationHelper;
    private Prefs prefs;
    private RelativeLayout uvValueView;
    private TextView uvValueText;
    private ImageView uvIcon;
    private ImageView uvBgIcon;
    private FrameLayout uvProgressContainer;
    private TextView uvMaxText;
    private ImageView infoIcon;
    /**
     * Recreated on each sun click; onSunClicked removes the old handler's pending runnable first.
     */
    private Handler sunHandler;
    /**
     * Current time in epoch seconds for the location's zone, stored by updateSunTimes; sunRunnable
     * uses it as the end point of the animation.
     */
    private long sunPosition;
    /**
     * Only the latest IP lookup subscription is kept, because each loadLocationByIp call
     * overwrites it; onDestroy disposes it.
     */
    private io.reactivex.rxjava3.disposables.Disposable weatherRequest;
    /**
     * Static, so every instance shares it. updateDayForecasts sets it to its page's location
     * zone.
     */
    private static String timeZoneId;
    private static String cachedLocale;

    /**
     * Turns service callbacks into view updates on the thread this handler was created on. Codes:
     * 1 current weather, 2 hourly list, 3 daily list, 4 sun/moon refresh (the MSG_ constants).
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            // The nested negated tests work as a switch on what: code 1 reaches the outer else,
            // code 2 the middle else, code 3 the inner else and code 4 the innermost test. Any
            // other code only runs the shared tail below.
            if (what != MSG_WEATHER_LOADED) {
                if (what != MSG_HOURLY_LOADED) {
                    if (what != MSG_DAILY_LOADED) {
                        // onDetailedWeather stores cachedEntry before it sends code 4, so this
                        // normally holds; the parameter order is sunset, sunrise, moonrise,
                        // moonset.
                        if (what == MSG_SUN_REFRESH && HomeFragment2.this.cachedEntry != null) {
                            HomeFragment2.this.updateSunTimes(HomeFragment2.this.cachedEntry.sunset, HomeFragment2.this.cachedEntry.sunrise, HomeFragment2.this.cachedEntry.moonrise, HomeFragment2.this.cachedEntry.moonset, HomeFragment2.this.location.timeZoneId);
                        }
                    } else {
                        // Cleared even when forecastDays is null, so a null daily list empties the
                        // daily row instead of leaving old days in it.
                        HomeFragment2.this.dayList.clear();
                        if (HomeFragment2.this.forecastDays != null) {
                            HomeFragment2.this.dayList.addAll(HomeFragment2.this.forecastDays);
                            if (HomeFragment2.this.dayList.size() > 0) {
                                // The zone id is derived from the first day's name by
                                // WeatherRepository.toTimeZoneId and pushed to both the adapter
                                // and the location, so later formatting in this class uses the
                                // same zone.
                                String timeZoneId = WeatherRepository.toTimeZoneId(HomeFragment2.this.dayList.get(0).name);
                                HomeFragment2.this.dailyAdapter.setTimeZoneId(timeZoneId);
                                HomeFragment2.this.location.timeZoneId = timeZoneId;
                            }
                        }
                        HomeFragment2.this.dailyAdapter.notifyDataSetChanged();
                        if (HomeFragment2.this.dayList.size() > 0) {
                            // updateDayForecasts also needs at least three entries, so a short
                            // list leaves the two day rows unchanged.
                            HomeFragment2.this.updateDayForecasts();
                        }
                        // The chart rebuild is posted to the scroll view's queue, so it runs on a
                        // later pass after this message has finished.
                        HomeFragment2.this.postUpdateChartLayout();
                        HomeFragment2.this.updateWarningsList();
                        HomeFragment2.this.dailyLoaded = true;
                    }
                } else {
                    HomeFragment2.this.hourlyList.clear();
                    // The list delivered by onForecastList, kept in the field forecastList, is what
                    // feeds the hourly adapter.
                    HomeFragment2.this.hourlyList.addAll(HomeFragment2.this.forecastList);
                    if (HomeFragment2.this.hourlyList.size() > 0) {
                        // As for the daily list, the hourly list's first item name decides the
                        // zone that the adapter and location use from here on.
                        HomeFragment2.this.location.timeZoneId = WeatherRepository.toTimeZoneId(HomeFragment2.this.hourlyList.get(0).name);
                        HomeFragment2.this.hourlyAdapter.setTimeZoneId(HomeFragment2.this.location.timeZoneId);
                    }
                    HomeFragment2.this.hourlyAdapter.notifyDataSetChanged();
                    HomeFragment2.this.hourlyLoaded = true;
                    // updatePrecipitationWarnings reads hourlyList.get(0), so it must run after
                    // the refill above.
                    HomeFragment2.this.updatePrecipitationWarnings();
                }
            } else {
                // currentWeather is set inside bindWeatherData, so after this line both fields
                // refer to the same WeatherInfo.
                HomeFragment2.this.homeWeather = (WeatherInfo) message.obj;
                HomeFragment2.this.bindWeatherData((WeatherInfo) message.obj);
                HomeFragment2.this.weatherLoaded = true;
            }
            // This check runs after every message. Example: if code 3 arrives first, only
            // dailyLoaded is true and the spinner keeps turning; once codes 1 and 2 have also
            // arrived, the last of them stops it.
            if (HomeFragment2.this.weatherLoaded && HomeFragment2.this.dailyLoaded && HomeFragment2.this.hourlyLoaded) {
                if (HomeFragment2.this.isHomeScreen && HomeFragment2.this.getActivity() != null) {
                    ((MainActivity) HomeFragment2.this.getActivity()).hideLoading();
                    // On the home page the one-time name dialog is shown by the HomeFragment in
                    // main_container; "is_show_dialog" is cleared only when that fragment is
                    // found, so otherwise the dialog is tried again on a later load.
                    Prefs.getInstance().putBoolean2("is_show_location", false);
                    if (Prefs.getInstance().getBoolean("is_show_dialog", true)) {
                        Fragment fragment = HomeFragment2.this.getActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
                        if (fragment instanceof HomeFragment) {
                            ((HomeFragment) fragment).showYourNameDialog();
                            Prefs.getInstance().putBoolean2("is_show_dialog", false);
                        }
                    }
                }
                HomeFragment2.this.refreshLayout.setRefreshing(false);
            }
            // Sun and moon times are refreshed after every message whenever cachedEntry exists, so
            // they pick up a zone id that codes 1, 2 or 3 have just changed; for code 4 this
            // repeats the same update.
            if (HomeFragment2.this.cachedEntry != null) {
                HomeFragment2.this.updateSunTimes(HomeFragment2.this.cachedEntry.sunset, HomeFragment2.this.cachedEntry.sunrise, HomeFragment2.this.cachedEntry.moonrise, HomeFragment2.this.cachedEntry.moonset, HomeFragment2.this.location.timeZoneId);
            }
            // Restarts whatever animation bindWeatherData last set, after every message.
            HomeFragment2.this.playWeatherAnimation(HomeFragment2.this.weatherAnimView);
            super.handleMessage(message);
        }
    };
    private boolean isStopped = false;
    private DetailedWeather cachedEntry;
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the "key_request_setting_gps" action and only for the page whose
            // location position is 0; every other broadcast, or no location yet, is ignored.
            if (intent == null || intent.getAction() == null || !intent.getAction().equals("key_request_setting_gps") || HomeFragment2.this.location == null || HomeFragment2.this.location.getPosition() != 0) {
                return;
            }
            // A new LocationHelper is built and marked as having a resolution in progress before
            // start, replacing any helper kept from refreshLocationAndWeather.
            HomeFragment2.this.locationHelper = new LocationHelper(HomeFragment2.this.requireActivity(), HomeFragment2.this.requireContext());
            HomeFragment2.this.locationHelper.setCallback(HomeFragment2.this.locationCallback);
            HomeFragment2.this.locationHelper.setResolutionInProgress(true);
            HomeFragment2.this.locationHelper.start();
        }
    };
    private long sunTimeOffset = 0;
    // Moves the sun marker forward from sunrise until it reaches the current time or sunset.
    private Runnable sunRunnable = new Runnable() {
        @Override
        public void run() {
            // Times are epoch seconds, so each tick moves the marker 1000 seconds and re-posts
            // after 5 ms. Example: with sunrise at s and now at s + 14400, the fifteenth tick
            // passes now and is capped to it.
            HomeFragment2.this.sunTimeOffset += 1000;
            // The end point is the current time while sunset is still ahead, otherwise sunset; if
            // now is before sunrise, the first tick already passes now and the marker is set to
            // now.
            if (HomeFragment2.this.cachedEntry.sunset > HomeFragment2.this.sunPosition) {
                if (HomeFragment2.this.sunTimeOffset > HomeFragment2.this.sunPosition) {
                    HomeFragment2.this.sunTimeOffset = HomeFragment2.this.sunPosition;
                } else {
                    HomeFragment2.this.sunHandler.postDelayed(HomeFragment2.this.sunRunnable, 5L);
                }
            } else if (HomeFragment2.this.sunTimeOffset > HomeFragment2.this.cachedEntry.sunset) {
                HomeFragment2.this.sunTimeOffset = HomeFragment2.this.cachedEntry.sunset;
            } else {
                HomeFragment2.this.sunHandler.postDelayed(HomeFragment2.this.sunRunnable, 5L);
            }
            // The label is formatted in the location's zone, so the marker follows that zone's
            // clock and not the device's.
            HomeFragment2.this.sunView.setCurrentTime(WeatherRepository.formatTime(HomeFragment2.this.location.timeZoneId, HomeFragment2.this.sunTimeOffset, HomeFragment2.TIME_FORMAT));
            HomeFragment2.this.sunView.invalidate();
            // Reaching sunPosition ends the loop even if a repost was just queued.
            if (HomeFragment2.this.sunTimeOffset >= HomeFragment2.this.sunPosition) {
                HomeFragment2.this.sunHandler.removeCallbacks(HomeFragment2.this.sunRunnable);
            }
        }
    };
    private final LocationHelper.LocationCallbackListener locationCallback = new LocationHelper.LocationCallbackListener() {
        @Override
        public void onLocationUnavailable() {
            // Without a GPS fix the fragment falls back to the IP-based lookup in the app's
            // language.
            AppLog.logError("xxxx onCannotGetLocation");
            HomeFragment2.this.loadLocationByIp(WeatherRepository.getLanguageCode(HomeFragment2.this.getContext()));
        }

        @Override
        public void onLocationReceived(Location location) {
            // Results that arrive after the fragment is detached are dropped, because
            // requireContext would throw.
            if (HomeFragment2.this.isAdded()) {
                String addressLine = LocationHelper.getAddressLine(HomeFragment2.this.requireContext(), location.getLatitude(), location.getLongitude());
                // When reverse geocoding yields nothing, the previous name and country are kept as
                // the label.
                if (TextUtils.isEmpty(addressLine)) {
                    addressLine = HomeFragment2.this.location.name + ", " + HomeFragment2.this.location.countryName;
                }
                HomeFragment2.this.location.name = addressLine;
                HomeFragment2.this.location.setLatitude(location.getLatitude());
                HomeFragment2.this.location.setLongitude(location.getLongitude());
                // The service starts with the new coordinates before the name is saved to
                // preferences.
                HomeFragment2.this.startServiceForCurrentLocation();
                HomeFragment2.this.prefs.putString2("cur_location_name", HomeFragment2.this.location.name);
                WeatherUtils.getLocationName(HomeFragment2.this.requireContext(), location.getLatitude(), location.getLongitude());
                AppLog.logError("xxxx onLocationResult   " + addressLine);
            }
        }
    };

    /**
     * This page takes its daily data from onWeatherBaseList; this callback is left empty.
     */
    @Override
    public void onDailyList(List<HourlyForecast> list, LocationModel locationModel) {
    }

    public WeatherInfo getCurrentWeather() {
        return this.currentWeather;
    }

    public LocationModel getLocationModel() {
        return this.location;
    }

    /**
     * Returns the zone that the most recent updateDayForecasts in any instance wrote, or null
     * until one has run.
     */
    public static String getTimeZoneId() {
        return timeZoneId;
    }

    /**
     * Must run before any data arrives, because every handler branch writes to the views found
     * here; it also registers gpsReceiver, which onDestroy unregisters.
     */
    private void bindViews(View view) {
        this.activity = (MainActivity) getActivity();
        requireContext().registerReceiver(this.gpsReceiver, new IntentFilter("key_request_setting_gps"));
        this.nextHourButton = (ImageView) view.findViewById(R.id.im_next_hour);
        this.weatherText = (TextView) view.findViewById(R.id.tv_weather);
        this.feelsLikeLabelText = (TextView) view.findViewById(R.id.tv_feels_like1);
        this.tempText = (TextView) view.findViewById(R.id.tv_weather_number);
        this.weatherAnimView = (LottieAnimationView) view.findViewById(R.id.im_weather);
        this.dateText = (TextView) view.findViewById(R.id.tv_date);
        this.dailyButton = (ImageView) view.findViewById(R.id.im_daily);
        this.hourlyRecycler = (RecyclerView) view.findViewById(R.id.rv_hourly);
        this.dailyRecycler = (RecyclerView) view.findViewById(R.id.rv_daily);
        this.feelsLikeText = (TextView) view.findViewById(R.id.tv_feels_like_number);
        this.humidityText = (TextView) view.findViewById(R.id.tv_humidity_number);
        this.precipitationText = (TextView) view.findViewById(R.id.tv_precipitation_number);
        this.cloudText = (TextView) view.findViewById(R.id.tv_cloud_number);
        this.visibilityText = (TextView) view.findViewById(R.id.tv_visibility_number);
        this.pressureText = (TextView) view.findViewById(R.id.tv_pressure_number);
        this.windText = (TextView) view.findViewById(R.id.tv_wind);
        this.windWeatherText = (TextView) view.findViewById(R.id.tv_wind_weather);
        this.tempMaxText = (TextView) view.findViewById(R.id.tv_temp_max);
        this.tempMinText = (TextView) view.findViewById(R.id.tv_temp_min);
        this.windSpeedText = (TextView) view.findViewById(R.id.tv_wind_speed);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sw_refresh);
        this.sunriseText = (TextView) view.findViewById(R.id.tv_sunrise_number);
        this.sunsetText = (TextView) view.findViewById(R.id.tv_sunset_number);
        this.moonriseValueText = (TextView) view.findViewById(R.id.tv_moonrise_number);
        this.moonsetValueText = (TextView) view.findViewById(R.id.tv_moonset_number);
        this.day1Text = (TextView) view.findViewById(R.id.tv_day1);
        this.day2Text = (TextView) view.findViewById(R.id.tv_day2);
        this.day1MinMaxText = (TextView) view.findViewById(R.id.tv_temp_day1_min_max);
        this.day2MinMaxText = (TextView) view.findViewById(R.id.tv_temp_day2_min_max);
        this.day1Icon = (ImageView) view.findViewById(R.id.im_day1);
        this.day2Icon = (ImageView) view.findViewById(R.id.im_day2);
        this.warningLayout = (ConstraintLayout) view.findViewById(R.id.ln_warning);
        this.warningText = (TextView) view.findViewById(R.id.tv_warning);
        this.warningCoatText = (TextView) view.findViewById(R.id.tv_warning_coat);
        this.warningSnowText = (TextView) view.findViewById(R.id.tv_warning_snow);
        this.warningLowText = (TextView) view.findViewById(R.id.tv_warning_low);
        this.warningHighText = (TextView) view.findViewById(R.id.tv_warning_high);
        this.warningUvText = (TextView) view.findViewById(R.id.tv_warning_uv);
        this.warningOutdoorText = (TextView) view.findViewById(R.id.tv_warning_outdoor);
        this.jacketIcon = (ImageView) view.findViewById(R.id.im_jacket);
        this.umbrellaIcon = (ImageView) view.findViewById(R.id.im_umbrella);
        this.dailyChart = (LineChart) view.findViewById(R.id.chart_daily);
        this.sunView = (SunView) view.findViewById(R.id.sun_view);
        this.menuBmi = (ConstraintLayout) view.findViewById(R.id.menu_bmi);
        this.viewParent = (ConstraintLayout) view.findViewById(R.id.view_parent);
        this.sunMoonText = (TextView) view.findViewById(R.id.tv_sun_moon);
        this.hourlyScroll = (HorizontalScrollView) view.findViewById(R.id.parent_hourly);
        this.moonriseText = (TextView) view.findViewById(R.id.tv_moonrise);
        this.moonsetText = (TextView) view.findViewById(R.id.tv_moonset);
        // The section title joins the localized "sun" and "moon" strings with an ampersand.
        this.sunMoonText.setText(getResources().getString(R.string.sun) + " & " + getResources().getString(R.string.moon));
        view.findViewById(R.id.ln_day1).setOnClickListener(this::onDay1Clicked);
        view.findViewById(R.id.ln_day2).setOnClickListener(this::onDay2Clicked);
        // These clicks go to onClick, which this class overrides together with the image buttons
        // below.
        view.findViewById(R.id.tv_hour_24).setOnClickListener(this);
        view.findViewById(R.id.tv_daily_7).setOnClickListener(this);
        this.uvProgressContainer = (FrameLayout) view.findViewById(R.id.menu_value_progress);
        this.uvValueView = (RelativeLayout) view.findViewById(R.id.view_value);
        this.uvValueText = (TextView) view.findViewById(R.id.tv_value_progress);
        this.uvText = (TextView) view.findViewById(R.id.tv_uv);
        this.nextHourButton.setOnClickListener(this);
        this.dailyButton.setOnClickListener(this);
        this.refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue));
        // A pull starts refreshWeather; the spinner is stopped either there (no network) or by the
        // handler once all three data sets have been bound.
        this.refreshLayout.setOnRefreshListener(() -> this.refreshWeather());
        // The adapters get the exact list instances that the handler later clears and refills.
        this.hourlyList = new ArrayList();
        this.hourlyAdapter = new HourAdapter(getContext(), this.hourlyList);
        this.hourlyAdapter.setOnItemClickListener(this);
        this.hourlyRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.hourlyRecycler.setAdapter(this.hourlyAdapter);
        this.dayList = new ArrayList();
        this.dailyAdapter = new DailyAdapter(getContext(), this.dayList);
        this.dailyAdapter.setOnItemClickListener(this);
        this.dailyRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        this.dailyRecycler.setAdapter(this.dailyAdapter);
        // Nested scrolling is turned off only for the daily row, whose width updateChartLayout
        // sets to the chart's width.
        this.dailyRecycler.setNestedScrollingEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void bindWeatherData(WeatherInfo weatherInfo) {
        if (weatherInfo == null) {
            return;
        }
        // currentWeather is set first because every update method called below reads it, and the
        // zone id is set before updateDateText formats with it.
        this.currentWeather = weatherInfo;
        this.location.timeZoneId = WeatherRepository.toTimeZoneId(weatherInfo.name);
        updateDateText();
        updateWarnings();
        // postUvProgress reads homeWeather, which the handler assigns just before calling this
        // method.
        postUvProgress();
        this.weatherText.setText(weatherInfo.description);
        // The Lottie animation is chosen by name: the icon code plus ".json", loaded from the
        // app's assets.
        this.weatherAnimView.setAnimation(weatherInfo.iconCode + ".json");
        updateWindInfo();
        this.humidityText.setText(weatherInfo.humidity + "%");
        updateVisibilityAndFeelsLike();
        this.cloudText.setText("" + weatherInfo.cloudCover + "%");
        this.precipitationText.setText(weatherInfo.precipitation + "%");
        this.uvText.setText(weatherInfo.sunInfo);
        updatePressure();
        // The warning pass runs after the temperature and UV values above, since it compares those
        // values with the user's thresholds.
        updateWarningVisibility();
        if (getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
            // The host fragment in main_container, when it is a HomeFragment, is told that current
            // weather changed; the activity is told as well, through the reference that bindViews
            // stored.
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).onCurrentWeatherUpdated();
            }
        }
        this.activity.onWeatherUpdated();
    }

    @SuppressLint("SetTextI18n")
    public void updateDayForecasts() {
        // Uses entries 1 and 2 of dayList; with two or fewer entries the rows keep whatever they
        // showed before.
        if (this.dayList.size() <= 2) {
            return;
        }
        WeatherBase weatherBase = this.dayList.get(1);
        WeatherBase weatherBase2 = this.dayList.get(2);
        // Writes the static field that getTimeZoneId returns to other code.
        timeZoneId = this.location.timeZoneId;
        // Each label is the weekday abbreviation followed by day/month in parentheses, both in the
        // location's zone.
        this.day1Text.setText(WeatherRepository.formatTime(timeZoneId, weatherBase.timestamp, "EEE") + " (" + WeatherRepository.formatTime(timeZoneId, weatherBase.timestamp, "dd/MM") + ")");
        this.day2Text.setText(WeatherRepository.formatTime(timeZoneId, weatherBase2.timestamp, "EEE") + " (" + WeatherRepository.formatTime(timeZoneId, weatherBase2.timestamp, "dd/MM") + ")");
        // The latitude and longitude fields of each WeatherBase are shown here as the two
        // temperatures, each passed through UnitFormat.toDisplayTemp and followed by the
        // R.string._do suffix.
        this.day1MinMaxText.setText(UnitFormat.toDisplayTemp(weatherBase.latitude) + getString(R.string._do) + " / " + UnitFormat.toDisplayTemp(weatherBase.longitude) + getString(R.string._do));
        this.day2MinMaxText.setText(UnitFormat.toDisplayTemp(weatherBase2.latitude) + getString(R.string._do) + " / " + UnitFormat.toDisplayTemp(weatherBase2.longitude) + getString(R.string._do));
        // The drawable is looked up by the name "icon_weather_" plus the day code; the cast below
        // needs that resource to be an AnimationDrawable.
        this.day1Icon.setBackgroundResource(getContext().getResources().getIdentifier("icon_weather_" + weatherBase.code, "drawable", getContext().getPackageName()));
        this.day1Anim = (AnimationDrawable) this.day1Icon.getBackground();
        this.day1Anim.start();
        this.day2Icon.setBackgroundResource(getContext().getResources().getIdentifier("icon_weather_" + weatherBase2.code, "drawable", getContext().getPackageName()));
        this.day2Anim = (AnimationDrawable) this.day2Icon.getBackground();
        this.day2Anim.start();
    }

    public void updateDateText() {
        // Can be called before views or a location exist, for example from updateSunDisplay, and
        // then does nothing.
        if (this.dateText == null || this.location == null) {
            return;
        }
        if (this.location.timeZoneId == null) {
            // Without a zone from the service, the device's default zone is used and stored in the
            // location.
            this.location.timeZoneId = TimeZone.getDefault().getID();
        }
        WeatherUtils.getTimeFormat();
        // The 24-hour preference picks the pattern: a HH:mm clock, or hh:mm followed by the am/pm
        // marker.
        if (this.prefs.getBoolean("is_24h_format", false)) {
            this.dateText.setText(WeatherRepository.formatCurrentTime(this.location.timeZoneId, "EEE, MMM d HH:mm"));
        } else {
            this.dateText.setText(WeatherRepository.formatCurrentTime(this.location.timeZoneId, "EEE, MMM d hh:mm aaa"));
        }
    }

    public void updateVisibilityAndFeelsLike() {
        if (this.currentWeather == null) {
            return;
        }
        // Visibility and feels-like both go through UnitFormat, so they follow the user's unit
        // settings.
        this.visibilityText.setText(UnitFormat.formatDistance(this.currentWeather.visibility));
        this.feelsLikeText.setText(UnitFormat.toDisplayTemp(this.currentWeather.feelsLike) + getString(R.string._do));
    }

    @SuppressLint("SetTextI18n")
    public void updateWindInfo() {
        if (this.currentWeather == null) {
            return;
        }
        this.windText.setText(UnitFormat.formatSpeed(this.currentWeather.windSpeed));
        // The wind direction is shown as the raw value the model holds.
        this.windWeatherText.setText("" + this.currentWeather.windDirection);
    }

    public void updatePressure() {
        if (this.currentWeather == null) {
            return;
        }
        this.pressureText.setText(UnitFormat.formatPressure(this.currentWeather.pressure));
    }

    @SuppressLint("SetTextI18n")
    public void updateWarnings() {
        if (getContext() == null || this.currentWeather == null) {
            return;
        }
        this.tempText.setText(UnitFormat.toDisplayTemp(this.currentWeather.temperature) + getString(R.string._do));
        this.tempMaxText.setText(UnitFormat.toDisplayTemp(this.currentWeather.maxTemp) + getString(R.string._do));
        this.tempMinText.setText(UnitFormat.toDisplayTemp(this.currentWeather.minTemp) + getString(R.string._do));
        this.windSpeedText.setText(UnitFormat.formatSpeed(this.currentWeather.windSpeed));
        this.feelsLikeLabelText.setText(getString(R.string.real_feel) + " " + UnitFormat.toDisplayTemp(this.currentWeather.feelsLike) + getString(R.string._do));
    }

    @SuppressLint("SetTextI18n")
    public void updatePrecipitationWarnings() {
        // Only the first hourly entry is checked. Its dayIndex is compared with the umbrella
        // threshold and its dayCode with the snow threshold, both defaulting to 50.
        if (this.hourlyList.isEmpty()) {
            return;
        }
        ForecastBase forecastBase = this.hourlyList.get(0);
        // Example: with default settings, dayIndex 60 shows the umbrella text and icon, while 40
        // hides them. This method only ever shows the warning layout; updateWarningVisibility
        // decides when to hide it.
        if (this.isHomeScreen && this.prefs.getBoolean("enable_umbrella", true) && forecastBase.dayIndex >= this.prefs.getInt("value_umbrella", 50)) {
            this.warningLayout.setVisibility(View.VISIBLE);
            this.warningText.setVisibility(View.VISIBLE);
            this.umbrellaIcon.setVisibility(View.VISIBLE);
            this.warningText.setText(getString(R.string.msg_need_umbrella));
        } else {
            this.umbrellaIcon.setVisibility(View.GONE);
            this.warningText.setVisibility(View.GONE);
        }
        if (this.isHomeScreen && this.prefs.getBoolean("enable_snow", true) && forecastBase.dayCode >= this.prefs.getInt("value_snow", 50)) {
            this.warningLayout.setVisibility(View.VISIBLE);
            this.warningSnowText.setText(getString(R.string.msg_snow));
            this.warningSnowText.setVisibility(View.VISIBLE);
            // After the snow text is shown there is nothing left to hide, so the method returns
            // early.
            return;
        }
        this.warningSnowText.setVisibility(View.GONE);
    }

    public void updateWarningVisibility() {
        if (this.currentWeather == null) {
            return;
        }
        // When every alert is disabled, the layout and both icons are hidden and no threshold is
        // checked.
        if (!WeatherUtils.isAnyWeatherAlertEnabled()) {
            this.warningLayout.setVisibility(View.GONE);
            this.umbrellaIcon.setVisibility(View.GONE);
            this.jacketIcon.setVisibility(View.GONE);
            return;
        }
        // The temperature is truncated toward zero before comparison: 16.9 becomes 16 and passes
        // the default coat limit of 16, and -0.5 becomes 0 and passes the default low-temperature
        // limit of 0.
        int temperature = (int) this.currentWeather.temperature;
        if (this.isHomeScreen && this.prefs.getBoolean("enable_coat", true) && temperature <= this.prefs.getInt("value_coat_temp", 16)) {
            this.warningLayout.setVisibility(View.VISIBLE);
            this.warningCoatText.setText(getString(R.string.msg_need_coat));
            this.jacketIcon.setVisibility(View.VISIBLE);
            this.warningCoatText.setVisibility(View.VISIBLE);
        } else {
            this.jacketIcon.setVisibility(View.GONE);
            this.warningCoatText.setVisibility(View.GONE);
        }
        if (this.isHomeScreen && this.prefs.getBoolean("enable_low_temp", true) && temperature <= this.prefs.getInt("value_low_temp", 0)) {
            this.warningLayout.setVisibility(View.VISIBLE);
            this.warningLowText.setVisibility(View.VISIBLE);
            this.warningLowText.setText(getString(R.string.msg_low_temperature));
        } else {
            this.warningLowText.setVisibility(View.GONE);
        }
        if (this.isHomeScreen && this.prefs.getBoolean("enable_high_temp", true) && temperature >= this.prefs.getInt("value_high_temp", 35)) {
            this.warningLayout.setVisibility(View.VISIBLE);
            this.warningHighText.setVisibility(View.VISIBLE);
            this.warningHighText.setText(getString(R.string.msg_high_temperature));
        } else {
            this.warningHighText.setVisibility(View.GONE);
        }
        // The UV test uses the float value without truncation, so 5.9 stays below the default
        // limit of 6.
        if (this.isHomeScreen && this.prefs.getBoolean("enable_uv", true) && this.currentWeather.uvIndex >= this.prefs.getInt("value_uv", 6)) {
            this.warningLayout.setVisibility(View.VISIBLE);
            this.warningUvText.setVisibility(View.VISIBLE);
            this.warningUvText.setText(getString(R.string.msg_uv));
        } else {
            this.warningUvText.setVisibility(View.GONE);
        }
        // Precipitation and snow are evaluated here as well, so the final check below sees their
        // visibility too.
        updatePrecipitationWarnings();
        // The warning layout stays visible only while at least one warning text is visible.
        if (this.warningText.getVisibility() == View.GONE && this.warningCoatText.getVisibility() == View.GONE && this.warningSnowText.getVisibility() == View.GONE && this.warningHighText.getVisibility() == View.GONE && this.warningLowText.getVisibility() == View.GONE && this.warningUvText.getVisibility() == View.GONE) {
            if (this.warningLayout == null) {
                return;
            }
            this.warningLayout.setVisibility(View.GONE);
            this.jacketIcon.setVisibility(View.GONE);
            this.umbrellaIcon.setVisibility(View.GONE);
            return;
        }
        if (this.warningLayout == null) {
            return;
        }
        this.warningLayout.setVisibility(View.VISIBLE);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    public void postUvProgress() {
        // Waits for homeWeather, which handler code 1 sets; earlier calls do nothing.
        if (this.homeWeather == null) {
            return;
        }
        float uvIndex = this.homeWeather.uvIndex;
        // Posted to menuBmi so the getWidth calls in updateUvProgress run on a later queue pass,
        // after the views have had a chance to be laid out; the scale has 14 steps.
        this.menuBmi.post(() -> this.updateUvProgress(uvIndex, 14));
    }

    // Places the UV marker on the scale and picks the icons for its level.
    private void updateUvProgress(float uvIndex, int scaleSteps) {
        // An index above 15 hides the whole scale instead of placing the marker off its end.
        if (uvIndex > 15.0f) {
            this.uvProgressContainer.setVisibility(View.INVISIBLE);
            return;
        }
        this.uvProgressContainer.setVisibility(View.VISIBLE);
        // Negative values are clamped to 0.
        float value = uvIndex - 0.0f;
        if (value <= 0.0f) {
            value = 0.0f;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.uvValueView.getLayoutParams();
        // The inner width is the container width minus _5sdp padding on each side, divided into
        // scaleSteps parts; the marker is centred on value steps and then shifted by the padding.
        // Example: container 300 px, padding 10 px, value 7, marker 40 px: 280 / 14 = 20, 20 * 7 =
        // 140, minus 20 gives 120, plus 10 gives 130.
        int margin = (int) ((((this.uvProgressContainer.getWidth() - (requireContext().getResources().getDimension(R.dimen._5sdp) * 2.0f)) / scaleSteps) * value) - (this.uvValueView.getWidth() / 2)) + ((int) requireContext().getResources().getDimension(R.dimen._5sdp));
        // A zero value pins the marker to the left edge with no margin.
        layoutParams.setMargins(value <= 0.0f ? 0 : margin, 0, 0, 0);
        // The marker view is removed and added again so that its new margins take effect in the
        // container.
        this.uvProgressContainer.removeAllViews();
        this.uvValueView.setLayoutParams(layoutParams);
        this.uvProgressContainer.addView(this.uvValueView);
        this.uvValueText = (TextView) this.uvValueView.findViewById(R.id.tv_value_progress);
        this.uvBgIcon = (ImageView) this.uvValueView.findViewById(R.id.im_bg_uv);
        this.uvMaxText = (TextView) this.menuBmi.findViewById(R.id.tv_uv_max);
        this.infoIcon = (ImageView) this.menuBmi.findViewById(R.id.im_info);
        this.uvMaxText.setVisibility(View.INVISIBLE);
        float level = value + 0.0f;
        // Bands: below 3 falls to the final else (level 1 icons, including 0), 3 to below 6, 6 to
        // below 8 and 8 to below 11. Exactly 11 uses the level 5 icons with the max text hidden;
        // above 11 uses the same icons with it shown. Example: 5.5 picks ic_uv_2.
        if (level >= 3.0f && level < 6.0f) {
            this.uvMaxText.setVisibility(View.VISIBLE);
            this.uvBgIcon.setImageResource(R.drawable.ic_uv_2);
            this.infoIcon.setImageResource(R.drawable.ic_uv_info_2);
        } else if (level >= 6.0f && level < 8.0f) {
            this.uvMaxText.setVisibility(View.VISIBLE);
            this.uvBgIcon.setImageResource(R.drawable.ic_uv_3);
            this.infoIcon.setImageResource(R.drawable.ic_uv_info_3);
        } else if (level >= 8.0f && level < 11.0f) {
            this.uvMaxText.setVisibility(View.VISIBLE);
            this.uvBgIcon.setImageResource(R.drawable.ic_uv_4);
            this.infoIcon.setImageResource(R.drawable.ic_uv_info_4);
        } else if (level == 11.0f) {
            this.uvMaxText.setVisibility(View.INVISIBLE);
            this.uvBgIcon.setImageResource(R.drawable.ic_uv_5);
            this.infoIcon.setImageResource(R.drawable.ic_uv_info_5);
        } else if (level > 11.0f) {
            this.uvMaxText.setVisibility(View.VISIBLE);
            this.uvBgIcon.setImageResource(R.drawable.ic_uv_5);
            this.infoIcon.setImageResource(R.drawable.ic_uv_info_5);
        } else {
            this.uvMaxText.setVisibility(View.VISIBLE);
            this.uvBgIcon.setImageResource(R.drawable.ic_uv_1);
            this.infoIcon.setImageResource(R.drawable.ic_uv_info_1);
        }
        // The number is truncated, so 5.9 shows as "5".
        this.uvValueText.setText("" + (int) level);
        this.uvValueText.invalidate();
        this.uvValueView.invalidate();
    }

    @SuppressLint("SetTextI18n")
    public void updateSunTimes(long sunset, long sunrise, long moonrise, long moonset, String zoneId) {
        String timeFormat = WeatherUtils.getTimeFormat();
        this.sunriseText.setText(WeatherRepository.formatTime(zoneId, sunrise, timeFormat));
        this.sunsetText.setText(WeatherRepository.formatTime(zoneId, sunset, timeFormat));
        // The moon rows are shown only when both moonrise and moonset are non-zero; a zero in
        // either hides all four views.
        if (moonrise != 0 && moonset != 0) {
            this.moonriseText.setVisibility(View.VISIBLE);
            this.moonsetText.setVisibility(View.VISIBLE);
            this.moonriseValueText.setVisibility(View.VISIBLE);
            this.moonsetValueText.setVisibility(View.VISIBLE);
            this.moonriseValueText.setText(WeatherRepository.formatTime(zoneId, moonrise, timeFormat));
            this.moonsetValueText.setText(WeatherRepository.formatTime(zoneId, moonset, timeFormat));
        } else {
            this.moonriseText.setVisibility(View.GONE);
            this.moonsetText.setVisibility(View.GONE);
            this.moonriseValueText.setVisibility(View.GONE);
            this.moonsetValueText.setVisibility(View.GONE);
        }
        SunView sunView = this.sunView;
        if (sunView == null) {
            return;
        }
        sunView.setStartTime(WeatherRepository.formatTime(zoneId, sunrise, TIME_FORMAT));
        this.sunView.setEndTime(WeatherRepository.formatTime(zoneId, sunset, TIME_FORMAT));
        // The current time is converted to seconds so it can be compared with the sunrise and
        // sunset values.
        long now = WeatherRepository.getCurrentTimeMillis(zoneId) / 1000;
        this.sunPosition = now;
        // The marker is clamped to the daylight span. Example: before sunrise it shows the sunrise
        // time, after sunset the sunset time, and in between the current time.
        if (sunrise < now && sunset > now) {
            this.sunView.setCurrentTime(WeatherRepository.formatTime(zoneId, now, TIME_FORMAT));
        } else if (sunrise >= now) {
            this.sunView.setCurrentTime(WeatherRepository.formatTime(zoneId, sunrise, TIME_FORMAT));
        } else if (sunset <= now) {
            this.sunView.setCurrentTime(WeatherRepository.formatTime(zoneId, sunset, TIME_FORMAT));
        }
        this.sunView.invalidate();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The daily image and "7 days" text open the daily detail at index 0 using the first day's
        // timestamp; the hour image and "24 hours" text open the hourly detail at position 0 with
        // time 0. Other ids do nothing.
        int id = view.getId();
        if (id != R.id.im_daily && id != R.id.tv_daily_7) {
            if (id == R.id.im_next_hour || id == R.id.tv_hour_24) {
                openHourlyDetail(0, 0L);
                return;
            }
            return;
        }
        if (this.dayList.size() > 0) {
            openDailyDetail(0, this.dayList.get(0).timestamp);
        } else {
            // An empty day list is reported as a missing network, since no daily data has arrived.
            Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_LONG).show();
        }
    }

    private void openHourlyDetail(int position, long time) {
        // HourActivity receives the tab position, location key, zone id and the chosen position
        // and time; a full-screen ad is scheduled once the activity has started.
        Intent intent = new Intent(requireContext(), HourActivity.class);
        intent.putExtra("tab_", this.location.getPosition());
        intent.putExtra("location_key", this.location.getLocationKey());
        intent.putExtra("time_zone_id", this.location.timeZoneId);
        intent.putExtra("Position_hour", position);
        intent.putExtra("time_hour", time);
        requireActivity().startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
        WeatherUtils.scheduleFullAd();
    }

    private void openDailyDetail(int position, long time) {
        // Same extras as the hourly detail, under the daily keys, so DailyActivity opens on the
        // chosen day.
        Intent intent = new Intent(requireContext(), DailyActivity.class);
        intent.putExtra("tab_", this.location.getPosition());
        intent.putExtra("location_key", this.location.getLocationKey());
        intent.putExtra("time_zone_id", this.location.timeZoneId);
        intent.putExtra("Position_daily", position);
        intent.putExtra("time_daily", time);
        requireActivity().startActivity(intent);
        requireActivity().overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
        WeatherUtils.scheduleFullAd();
    }

    private void onDay1Clicked(View view) {
        // The second day card needs at least two loaded days; onDay2Clicked needs three.
        if (this.dayList.size() > 1) {
            openDailyDetail(1, this.dayList.get(1).timestamp);
        } else {
            Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_LONG).show();
        }
    }

    private void onDay2Clicked(View view) {
        if (this.dayList.size() > 2) {
            openDailyDetail(2, this.dayList.get(2).timestamp);
        } else {
            Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_LONG).show();
        }
    }

    private void refreshWeather() {
        // The "refresh" preference and location state 0 are written before any reload starts.
        this.prefs.putBoolean2("refresh", true);
        this.location.state = 0;
        if (WeatherUtils.isNetworkAvailable(requireContext())) {
            // The home page reloads through MainActivity.loadHomeLocation(false); other pages run
            // their own location and service cycle.
            if (this.isHomeScreen) {
                ((MainActivity) requireActivity()).loadHomeLocation(false);
            } else {
                refreshLocationAndWeather();
            }
        } else {
            ((MainActivity) requireActivity()).showLocationDisabledDialog();
            // Offline, the dialog is shown and the spinner stopped here, because no service
            // messages will arrive to stop it.
            this.refreshLayout.setRefreshing(false);
        }
    }

    private void refreshLocationAndWeather() {
        // Only the page at position 0, and only with fine-location permission, goes through GPS;
        // its callback then starts the service. Every other case starts the service with the
        // current model straight away.
        if (this.location.getPosition() == 0) {
            if (hasLocationPermission()) {
                LocationHelper locationHelper = this.locationHelper;
                // An existing helper is reused with the callback set again; a new one is created
                // only when none exists.
                if (locationHelper == null) {
                    this.locationHelper = new LocationHelper(requireActivity(), requireContext());
                    this.locationHelper.setCallback(this.locationCallback);
                    this.locationHelper.start();
                    return;
                }
                locationHelper.setCallback(this.locationCallback);
                this.locationHelper.start();
                return;
            }
        }
        startServiceForCurrentLocation();
    }

    private boolean hasLocationPermission() {
        return androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void loadLocationByIp(String language) {
        // The HTTP call runs on the io scheduler and the result is handled on the main thread;
        // errors are only printed, so a failed lookup leaves the page unchanged.
        this.weatherRequest = io.reactivex.rxjava3.core.Observable.fromCallable(() -> HomeFragment2.this.fetchLocationJson(language)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(json -> HomeFragment2.this.onLocationLoaded(json, language), Throwable::printStackTrace);
    }

    private String fetchLocationJson(String language) throws Exception {
        // A blocking network call, so it is only reached through the io scheduler in
        // loadLocationByIp.
        return WeatherRepository.fetchUrl(getString(R.string.url_get_location_ipaddress, "YOUR_API_KEY", language));
    }

    private void onLocationLoaded(String json, String language) {
        // A result that cannot be parsed is retried once in English; when the failing request
        // already used "en", the chain ends. Example: a failing "vi" request leads to one "en"
        // request, and if that fails too, nothing more is tried.
        LocationModel ipLocation = parseLocation(json);
        if (ipLocation != null) {
            startServiceForLocation(ipLocation);
        } else if (!language.equalsIgnoreCase("en")) {
            loadLocationByIp("en");
        }
    }

    private LocationModel parseLocation(String json) {
        // The current location key is copied into the new model, so the service registration and
        // the later unregister in onDestroy use the same "tab_" key.
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                LocationModel locationModel = new LocationModel();
                locationModel.setKey(this.location.getKey());
                JSONObject jsonObject = new JSONObject(json);
                // Reads GeoPosition.Latitude and Longitude and AdministrativeArea.LocalizedName,
                // falling back to EnglishName when that is empty; any missing field throws
                // JSONException and yields null.
                JSONObject geoPosition = jsonObject.getJSONObject("GeoPosition");
                locationModel.setLatitude(geoPosition.getDouble("Latitude"));
                locationModel.setLongitude(geoPosition.getDouble("Longitude"));
                locationModel.name = jsonObject.getJSONObject("AdministrativeArea").getString("LocalizedName");
                if (TextUtils.isEmpty(locationModel.name)) {
                    locationModel.name = jsonObject.getJSONObject("AdministrativeArea").getString("EnglishName");
                }
                // The city name is saved to preferences before the model is returned.
                this.prefs.putString2("cur_city_name", locationModel.name);
                return locationModel;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void startServiceForCurrentLocation() {
        // All three flags are cleared so the spinner waits for a fresh weather, hourly and daily
        // message.
        this.weatherLoaded = false;
        this.dailyLoaded = false;
        this.hourlyLoaded = false;
        // Registered under "tab_" plus the key, the same string that onDestroy unregisters.
        ListenerRegistry.getInstance().registerListener(this, "tab_" + this.location.getKey());
        Intent intent = new Intent(getContext(), WeatherService.class);
        intent.putExtra("LocationModel", this.location);
        intent.setAction("action_weather_home");
        if (this.activity != null && isAdded()) {
            // On Android 8.0 and later a stopped fragment starts the service as a foreground
            // service unless it is already running, since the platform limits plain startService
            // from the background; with no activity or a detached fragment nothing starts and the
            // flags stay false.
            if (Build.VERSION.SDK_INT >= 26 && this.isStopped && !WeatherUtils.isServiceRunning(getContext(), WeatherService.class)) {
                this.activity.startForegroundService(intent);
            } else {
                this.activity.startService(intent);
            }
        }
    }

    private void startServiceForLocation(LocationModel locationModel) {
        // Same sequence as startServiceForCurrentLocation, but for the given model; this.location
        // is not changed here, and onWeatherInfo later replaces it with the model from the
        // callback.
        this.weatherLoaded = false;
        this.dailyLoaded = false;
        this.hourlyLoaded = false;
        ListenerRegistry.getInstance().registerListener(this, "tab_" + locationModel.getKey());
        Intent intent = new Intent(getContext(), WeatherService.class);
        intent.putExtra("LocationModel", locationModel);
        intent.setAction("action_weather_home");
        if (this.activity != null && isAdded()) {
            if (Build.VERSION.SDK_INT >= 26 && this.isStopped && !WeatherUtils.isServiceRunning(getContext(), WeatherService.class)) {
                this.activity.startForegroundService(intent);
            } else {
                this.activity.startService(intent);
            }
        }
    }

    public static HomeFragment2 newInstance(LocationModel locationModel) {
        // The location key goes under ARG_LOCATION_NAME, so a model whose key equals HOME_TAB
        // produces the home page.
        Bundle bundle = new Bundle();
        bundle.putInt("tab_", locationModel.getPosition());
        bundle.putString("location_key", locationModel.getLocationKey());
        bundle.putString("location_address", locationModel.name);
        bundle.putString(ARG_LOCATION_NAME, locationModel.getKey());
        HomeFragment2 homeFragment2 = new HomeFragment2();
        homeFragment2.setArguments(bundle);
        return homeFragment2;
    }

    @Override
    public void initViews(View view) {
        // bindViews runs before any load is triggered, because the handler branches write to the
        // views it finds.
        this.prefs = Prefs.getInstance();
        bindViews(view);
        // A blank model is created first so every later path has a non-null location, even when
        // the arguments are missing.
        this.location = new LocationModel();
        if (getArguments() != null) {
            String tabTag = getArguments().getString(ARG_LOCATION_NAME);
            if (HOME_TAB.equals(tabTag)) {
                this.isHomeScreen = true;
                // The home page is rebuilt from the JSON saved under "home_location_model"; a
                // missing string, a parse failure or an empty location key leaves the page without
                // a load.
                String homeJson = Prefs.getInstance().getString("home_location_model", null);
                if (!TextUtils.isEmpty(homeJson)) {
                    try {
                        this.location = WeatherUtils.locationFromJson(homeJson);
                        this.location.state = 1;
                        if (!TextUtils.isEmpty(this.location.getLocationKey())) {
                            refreshLocationAndWeather();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Other pages rebuild their model from the arguments written by newInstance and
                // load at once.
                this.location.setPosition(getArguments().getInt("tab_"));
                this.location.setLocationKey(getArguments().getString("location_key"));
                this.location.name = getArguments().getString("location_address");
                this.location.setKey(tabTag);
                refreshLocationAndWeather();
            }
        }
        // Loads a native ad into the layout_ad_native container.
        new NativeAdLoader.Builder(requireContext()).setContainer((FrameLayout) view.findViewById(R.id.layout_ad_native)).setLayoutId(R.layout.layout_ads_native).setAdUnitId(getString(R.string.ad_native_advanced_id)).build().load();
        setupListeners();
        AnalyticsHelper.logEvent("on_screen_main_weather");
    }

    private void setupListeners() {
        this.sunView.setOnClickListener(this::onSunClicked);
    }

    private void onSunClicked(View view) {
        // Replays the sun marker from sunrise; with no detailed entry yet, the click does nothing.
        DetailedWeather detailedWeather = this.cachedEntry;
        if (detailedWeather == null) {
            return;
        }
        this.sunTimeOffset = detailedWeather.sunrise;
        Handler handler = this.sunHandler;
        if (handler != null) {
            // Pending ticks of the previous handler are removed before a new handler is created,
            // so two loops never advance sunTimeOffset together; the first tick runs after 50 ms.
            handler.removeCallbacks(this.sunRunnable);
        }
        this.sunHandler = new Handler();
        this.sunHandler.postDelayed(this.sunRunnable, 50L);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadLocation(LocationModel locationModel) {
        // A null model keeps the current location and only reloads it; updateLocation behaves the
        // same way.
        if (locationModel != null) {
            this.location = locationModel;
        }
        refreshLocationAndWeather();
    }

    public void updateLocation(LocationModel locationModel) {
        if (locationModel != null) {
            this.location = locationModel;
        }
        refreshLocationAndWeather();
    }

    public void updateSunDisplay() {
        // Only the date and time text is refreshed here.
        updateDateText();
    }

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, @androidx.annotation.Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_weather_new, viewGroup, false);
    }

    public void updateTemperatureText() {
        // Rebinds every hourly row so each one reads its values again.
        this.hourlyAdapter.notifyDataSetChanged();
    }

    public void requestSunRefresh() {
        Handler handler = this.messageHandler;
        // The handler is null after onDestroy, and then no message is sent.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SUN_REFRESH);
        }
    }

    // Moonrise/moonset (and the sun marker) are redrawn by the code-4 message.
    public void updateMoonInfo() {
        requestSunRefresh();
    }

    public void updateWarningsList() {
        // Builds one TileInfo per day with the same rule as buildChartPoints: -999 on one side
        // copies the other side, and -999 on both sides becomes 0 and 0. Example: (-999, 20)
        // becomes (20, 20).
        List<TileInfo> arrayList = new ArrayList<>();
        arrayList.clear();
        for (int i = 0; i < this.dayList.size(); i++) {
            WeatherBase weatherBase = this.dayList.get(i);
            int displayTemp = UnitFormat.toDisplayTemp(weatherBase.latitude);
            int displayTemp2 = UnitFormat.toDisplayTemp(weatherBase.longitude);
            if (displayTemp == -999) {
                if (displayTemp2 == -999) {
                    displayTemp = 0;
                    displayTemp2 = 0;
                } else {
                    displayTemp = displayTemp2;
                }
            } else if (displayTemp2 == -999) {
                displayTemp2 = displayTemp;
            }
            arrayList.add(new TileInfo(i, displayTemp, displayTemp2, weatherBase.text));
        }
    }

    public void postUpdateChartLayout() {
        // Posted to the hourly scroll view, so the sizing and chart build run after the current
        // message has finished.
        this.hourlyScroll.post(() -> this.updateChartLayout());
    }

    private void updateChartLayout() {
        // Order matters: sizes first, then the daily row is widened to chartWidth, then the chart
        // is built with that same width.
        computeChartSizes();
        setViewWidth(this.dailyRecycler, this.chartWidth);
        buildChart();
    }

    private void buildChart() {
        // With no days the chart is left as it was, with its previous data.
        if (this.chartWidth == 0) {
            return;
        }
        LineData data = buildChartData();
        setChartRenderer(this.dailyChart);
        configureChart(this.dailyChart, this.chartWidth);
        this.dailyChart.setData(data);
        this.dailyChart.invalidate();
    }

    private void setViewWidth(ViewGroup viewGroup, int width) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.width = width;
        viewGroup.setLayoutParams(layoutParams);
    }

    private LineData buildChartData() {
        List<Entry> arrayList = new ArrayList<>();
        List<Entry> arrayList2 = new ArrayList<>();
        // X values start at 1 and rise by one per day; each day adds one point to both lists.
        int i = 0;
        for (TileInfo tileInfo : buildChartPoints()) {
            i++;
            Entry entry = new Entry(i, tileInfo.getMaxValue());
            Entry entry2 = new Entry(i, tileInfo.getMinValue());
            arrayList.add(entry);
            arrayList2.add(entry2);
        }
        // The max series is drawn yellow with circles and the min series blue without; both
        // colours are set after styleLineDataSet, which would otherwise leave them white.
        CircleDataSet circlesEnabled = new CircleDataSet(arrayList, "").setCirclesEnabled(true);
        CircleDataSet circlesEnabled2 = new CircleDataSet(arrayList2, "").setCirclesEnabled(false);
        BaseDataSet styleLineDataSet = styleLineDataSet(circlesEnabled);
        styleLineDataSet.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.yellow));
        BaseDataSet styleLineDataSet2 = styleLineDataSet(circlesEnabled2);
        styleLineDataSet2.setColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.blue));
        ArrayList arrayList3 = new ArrayList();
        arrayList3.add(styleLineDataSet);
        arrayList3.add(styleLineDataSet2);
        return new LineData(arrayList3);
    }

    private List<TileInfo> buildChartPoints() {
        ArrayList arrayList = new ArrayList();
        // Any exception stops the loop, and the days collected so far are still returned.
        try {
            int size = this.dayList.size();
            for (int i = 0; i < size; i++) {
                WeatherBase weatherBase = this.dayList.get(i);
                int displayTemp = UnitFormat.toDisplayTemp(weatherBase.latitude);
                int displayTemp2 = UnitFormat.toDisplayTemp(weatherBase.longitude);
                if (displayTemp == -999) {
                    if (displayTemp2 == -999) {
                        displayTemp2 = 0;
                        displayTemp = 0;
                    } else {
                        displayTemp = displayTemp2;
                    }
                } else if (displayTemp2 == -999) {
                    displayTemp2 = displayTemp;
                }
                arrayList.add(new TileInfo(i, displayTemp, displayTemp2, weatherBase.text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    private LineDataSet styleLineDataSet(LineDataSet dataSet) {
        dataSet.setLineWidth(CHART_LINE_WIDTH);
        dataSet.setCircleRadius(CHART_CIRCLE_RADIUS);
        // Colour 0 is fully transparent, so the circles and their holes are not visible.
        dataSet.setCircleColor(0);
        dataSet.setCircleColorHole(0);
        dataSet.setValueTextColor(getResources().getColor(R.color.white_70));
        // The mode is set twice; the later CUBIC_BEZIER with intensity 0.2 is the one that
        // applies.
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawValues(CHART_DRAW_VALUES);
        dataSet.setValueTextSize(CHART_VALUE_TEXT_SIZE);
        dataSet.setColor(Color.WHITE);
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawFilled(false);
        dataSet.setFormSize(0.0f);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setCubicIntensity(0.2f);
        dataSet.setValueFormatter(new DegreeFormatter());
        return dataSet;
    }

    private void configureChart(LineChart chart, int width) {
        // The size is set first, then all touch, zoom, grid, marker and axis drawing is turned
        // off, so only the two lines and their value labels show.
        sizeChart(width, chart);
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

    private void setChartRenderer(LineChart chart) {
        com.github.mikephil.charting.animation.ChartAnimator animator = chart.getAnimator();
        ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        // Replaces the chart's default renderer with ValueLabelRenderer, built from the chart's
        // own animator and viewport.
        chart.setRenderer(new ValueLabelRenderer(chart, animator, viewPortHandler));
    }

    private void sizeChart(int dailyChartWidth, LineChart chart) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chart.getLayoutParams();
        // The left margin is half an item minus _6sdp, the right margin half an item, and the
        // width is the chart width minus twice the left margin plus _7sdp. Example: itemWidth 166,
        // _6sdp 12, _7sdp 14 and 7 days: chartWidth 1162, left 71, right 83, width 1162 - 142 + 14
        // = 1034. The chart's parent must be a RelativeLayout for the cast to succeed.
        layoutParams.leftMargin = itemWidth / 2 - ((int) getContext().getResources().getDimension(R.dimen._6sdp));
        layoutParams.rightMargin = itemWidth / 2;
        layoutParams.width = (dailyChartWidth - (layoutParams.leftMargin * 2)) + ((int) getContext().getResources().getDimension(R.dimen._7sdp));
        chart.setLayoutParams(layoutParams);
    }

    private void computeChartSizes() {
        this.itemWidth = (int) getContext().getResources().getDimension(R.dimen._83sdp);
        // Integer division, so any remainder is dropped.
        int stepCount = MAX_CHART_WIDTH / this.itemWidth;
        if (stepCount < MIN_STEP_COUNT) {
            MIN_STEP_COUNT = stepCount;
        }
        this.chartWidth = this.dayList.size() * this.itemWidth;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isStopped chooses between startService and startForegroundService when the service is
        // started.
        this.isStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example if
            // bindViews did not run, so the call is wrapped.
            requireContext().unregisterReceiver(this.gpsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(this.location == null || this.location.getKey() == null)) {
            ListenerRegistry.getInstance().unregisterListener("tab_" + this.location.getKey());
        }
        io.reactivex.rxjava3.disposables.Disposable disposable = this.weatherRequest;
        if (disposable != null) {
            disposable.dispose();
        }
        // Every callback checks this field first, so from here on new service results are dropped.
        this.messageHandler = null;
        super.onDestroy();
    }

    @Override
    public void onWeatherInfo(WeatherInfo weatherInfo, LocationModel locationModel) {
        Handler handler = this.messageHandler;
        if (handler == null) {
            return;
        }
        // The location is replaced with the callback's model before the message is posted, so the
        // handler and the update methods use the zone and name the service returned.
        this.location = locationModel;
        if (this.isHomeScreen) {
            this.prefs.putString2("cur_location_name", locationModel.name);
        }
        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(MSG_WEATHER_LOADED, weatherInfo));
    }

    @Override
    public void onDetailedWeather(List<DetailedWeather> list, LocationModel locationModel) {
        Handler handler = this.messageHandler;
        if (handler == null) {
            return;
        }
        // Only the first entry is kept; it supplies the sun and moon times and the sun animation.
        this.cachedEntry = list.get(0);
        this.messageHandler.sendEmptyMessage(MSG_SUN_REFRESH);
    }

    @Override
    public void onForecastList(List<ForecastBase> list, LocationModel locationModel) {
        Handler handler = this.messageHandler;
        if (handler == null) {
            return;
        }
        // Stored before posting, because handler code 2 reads forecastList when it runs.
        this.forecastList = list;
        handler.sendEmptyMessage(MSG_HOURLY_LOADED);
    }

    @Override
    public void onHourlyList(List<HourlyForecast> list, LocationModel locationModel) {
    }

    @Override
    public void onWeatherBaseList(List<WeatherBase> list, LocationModel locationModel) {
        Handler handler = this.messageHandler;
        if (handler == null) {
            return;
        }
        this.forecastDays = list;
        handler.sendEmptyMessage(MSG_DAILY_LOADED);
        // After the daily list has been handed to the handler, WeatherDailyLoader is asked to load
        // the daily forecasts for the same location.
        WeatherDailyLoader.loadDailyForecasts(getContext(), locationModel, false);
    }

    @Override
    public void onDailyClick(int position, long time) {
        // Day clicks are ignored until at least one day has loaded.
        if (this.dayList.size() > 0) {
            openDailyDetail(position, time);
        }
    }

    @Override
    public void onItemClick(int position, long time) {
        openHourlyDetail(position, time);
    }

    public void playWeatherAnimation(LottieAnimationView lottieAnimationView) {
        // The animation loops until another animation replaces it.
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
    }

    public void setRefreshing2(boolean refreshing) {
        // Lets code outside the fragment start or stop the pull-to-refresh spinner.
        this.refreshLayout.setRefreshing(refreshing);
    }
}
