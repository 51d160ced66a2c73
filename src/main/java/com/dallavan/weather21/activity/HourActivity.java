/*
 * Shows a horizontal strip of forecast entries for one location and fills a detail panel for the
 * entry that is selected. initViews reads the intent extras, binds an adapter to the shared
 * forecasts list, registers this activity with ListenerRegistry under a fresh key, and starts
 * either an hourly fetch or a fetch for the hours of one day. Results arrive through the
 * WeatherCallback methods. These rewrite forecasts and post MSG_LIST_UPDATED to the handler, which
 * picks the entry matching the requested time or position, scrolls to it and shows its details.
 * onDestroy removes the registration using the same key.
 */
package com.dallavan.weather21.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ads.AdBannerLoader;
import app.adapters.HourlyForecastAdapter;
import app.analytics.AnalyticsHelper;
import app.listeners.HourBackClickListener;
import app.weather.data.repository.WeatherRepository;
import app.weather.fetch.WeatherFetcher;
import app.weather.listener.ListenerRegistry;
import app.weather.listener.WeatherCallback;
import app.weather.model.DetailedWeather;
import app.weather.model.ForecastBase;
import app.weather.model.HourlyForecast;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;
import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.airbnb.lottie.LottieAnimationView;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of hourly/daily forecasts and shows details for a selected entry.
 */
public class HourActivity extends BaseActivity implements HourlyForecastAdapter.OnHourSelectedListener, WeatherCallback {

    /**
     * Handler message codes: MSG_LIST_UPDATED means forecasts changed and the selection must be
     * worked out again; MSG_SHOW_DETAIL carries one HourlyForecast in msg.obj to display.
     */
    private static final int MSG_LIST_UPDATED = 11;
    private static final int MSG_SHOW_DETAIL = 12;
    /**
     * Intent extra keys. When next_24_hours is false, epoch_date_time gives the day passed to
     * fetchHoursOfDay; when it is true the epoch stays 0.
     */
    private static final String KEY_NEXT_24_HOURS = "next_24_hours";
    private static final String KEY_EPOCH_DATE_TIME = "epoch_date_time";

    private RecyclerView hourlyView;
    private LottieAnimationView weatherAnim;
    private TextView tempText;
    private TextView weatherText;
    private TextView rainAmountText;
    private TextView rainChanceText;
    private TextView humidityText;
    private TextView snowChanceText;
    private TextView windSpeedText;
    private TextView cloudCoverText;
    private TextView dewPointText;
    private TextView visibilityText;
    private TextView uvIndexText;
    private TextView windDirectionText;
    /**
     * The adapter holds this same list object, and the callbacks change it in place before
     * notifying; assigning a new list here would leave the adapter showing the old one.
     */
    private List<HourlyForecast> forecasts;
    private HourlyForecastAdapter adapter;
    private Prefs prefs;
    private FrameLayout adBannerLayout;
    private ImageView wallpaperView;
    private TextView hourlyLabel;
    /**
     * Requested time from the time_hour extra. 0 means none, and then selectedPosition alone
     * chooses the entry.
     */
    private long selectedTime;
    private String timeZoneId;
    private LinearLayoutManager layoutManager;
    private MotionLayout motionLayout;
    private int[] backgroundIds = {
            R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10
    };
    private LocationModel location = new LocationModel();
    /**
     * Passed to fetchHoursOfDay. When it equals 0, onHourlyList requests past hours instead of
     * posting the list update itself.
     */
    private int fetchMode = -1;
    private int selectedPosition = 0;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new HourBackClickListener(this));
    }

    @Override
    public void initViews() {
        prefs = Prefs.getInstance();
        bindViews();
        initToolbar();
        AdBannerLoader.with(this, adBannerLayout)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();

        if (getIntent() != null) {
            timeZoneId = getIntent().getStringExtra("time_zone_id");
            selectedPosition = getIntent().getIntExtra("Position_hour", 0);
            selectedTime = getIntent().getLongExtra("time_hour", 0L);
            forecasts = new ArrayList<>();
            adapter = new HourlyForecastAdapter(this, forecasts, timeZoneId);
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            hourlyView.setLayoutManager(layoutManager);
            hourlyView.setAdapter(adapter);
            adapter.setOnHourSelectedListener(this);
            String locationKey = getIntent().getStringExtra("location_key");
            boolean hourly = getIntent().getBooleanExtra(KEY_NEXT_24_HOURS, true);
            long epoch = hourly ? 0L : getIntent().getLongExtra(KEY_EPOCH_DATE_TIME, 0L);
            location.timeZoneId = timeZoneId;
            // The key is the current time in milliseconds as text, so each screen opened later
            // gets a different registry key; onDestroy unregisters this key.
            location.setKey(System.currentTimeMillis() + "");
            location.setLocationKey(locationKey);
            // Registration comes before the fetch so that results delivered for this key can reach
            // this activity's callbacks.
            ListenerRegistry.getInstance().registerListener(this, location.getKey());
            if (hourly) {
                location.setPosition(getIntent().getIntExtra("tab_", 0));
                WeatherFetcher.fetchHourly(this, location, false);
            } else if (WeatherUtils.isNetworkAvailable(this)) {
                WeatherFetcher.fetchHoursOfDay(this, location, epoch, fetchMode, timeZoneId);
            }
            // forecasts was just created empty and only the callbacks fill it, so this shows a
            // detail only if a fetch delivered its results before returning.
            if (forecasts.size() > 0) {
                showHourDetail(forecasts.get(0));
            }
            if (!WeatherUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        loadWallpaper();
        AnalyticsHelper.logEvent("on_screen_hourly");
    }

    private void bindViews() {
        hourlyView = findViewById(R.id.rv_hourly);
        weatherAnim = findViewById(R.id.im_weather);
        tempText = findViewById(R.id.tv_temp);
        weatherText = findViewById(R.id.tv_weather);
        rainAmountText = findViewById(R.id.tv_amount_of_rain_number);
        rainChanceText = findViewById(R.id.tv_incidence_of_rain_number);
        humidityText = findViewById(R.id.tv_humidity_number);
        snowChanceText = findViewById(R.id.tv_incidence_of_snow_number);
        windSpeedText = findViewById(R.id.tv_wind_speed_number);
        cloudCoverText = findViewById(R.id.tv_cloud_cover_number);
        dewPointText = findViewById(R.id.tv_dewpoint_number);
        visibilityText = findViewById(R.id.tv_vision_number);
        uvIndexText = findViewById(R.id.tv_uv_index_number);
        windDirectionText = findViewById(R.id.tv_wind_direction_number);
        motionLayout = findViewById(R.id.motion_hour_frag);
        adBannerLayout = findViewById(R.id.fl_ad_banner);
        wallpaperView = findViewById(R.id.iv_wallpaper);
        hourlyLabel = findViewById(R.id.tv_hourly);
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    private void showHourDetail(HourlyForecast detail) {
        // Divided by 1000 to get seconds, the same units as the forecast timestamps passed to
        // formatTime below.
        long currentTime = WeatherRepository.getCurrentTimeMillis(timeZoneId) / 1000;
        String hourFormat = WeatherUtils.getTimeFormat();
        String currentHour = WeatherRepository.formatTime(timeZoneId, currentTime, hourFormat);
        // selectedPosition counts from the first entry. If the first entry's hour, taken as the
        // first two characters of its formatted time, differs from the current hour, the list
        // starts at a later hour and one is added. Example: now 14:20, first entry 15:00, selected
        // index 2 gives "after 3 hours". This needs forecasts to be non-empty and both formatted
        // times to have at least two characters.
        int offset = selectedPosition;
        String firstHour = WeatherRepository.formatTime(timeZoneId, forecasts.get(0).timestamp, hourFormat);
        if (!firstHour.substring(0, 2).equals(currentHour.substring(0, 2))) {
            offset++;
        }
        hourlyLabel.setText(getResources().getString(R.string.after) + " " + offset + " " + getResources().getString(R.string.hours_after));
        // The animation asset is picked by the forecast code, as "<code>.json".
        weatherAnim.setAnimation(detail.code + ".json");
        tempText.setText(UnitFormat.toDisplayTemp(detail.tempMax) + getString(R.string._do));
        weatherText.setText(detail.text);
        rainChanceText.setText(detail.dayIndex + "%");
        snowChanceText.setText(detail.dayCode + "%");
        windSpeedText.setText(UnitFormat.formatSpeed(detail.tempLow));
        cloudCoverText.setText(detail.hourHumidity + "%");
        humidityText.setText(detail.hourCode + "%");
        dewPointText.setText("" + UnitFormat.toDisplayTemp(detail.tempHigh));
        visibilityText.setText(UnitFormat.formatDistance(detail.hourWind));
        windDirectionText.setText(detail.hourText);
        uvIndexText.setText(detail.hourUv + "");
        rainAmountText.setText(UnitFormat.formatPrecipitation(detail.rainAmount));
    }

    /**
     * Centres the selected index on screen.
     */
    private void scrollToPosition(int position) {
        // The offset is half the display width minus half the item width, which places the item's
        // left edge so the item sits centred. Example: a 1080 px display and a 282 px item give
        // 540 - 141 = 399 px.
        Display display = getWindowManager().getDefaultDisplay();
        float itemWidth = getResources().getDimension(R.dimen._94sdp);
        int offset = (int) (display.getWidth() / 2 - itemWidth / 2f);
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Loops until stopped. The handler calls this after every message, so the animation set in
     * showHourDetail starts playing.
     */
    public void playWeatherAnimation(LottieAnimationView view) {
        view.loop(true);
        view.playAnimation();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void clearWallpaper() {
        wallpaperView.setImageBitmap(null);
    }

    /**
     * A wallpaper_number below 0 means no wallpaper. Otherwise theme.jpg in the external cache
     * directory is shown if it exists. Memory and disk caching are turned off, so Glide reads the
     * file each time and picks up a new image saved under the same name.
     */
    public void loadWallpaper() {
        int index = Prefs.getInstance().getInt("wallpaper_number", 0);
        if (index < 0) {
            clearWallpaper();
        } else {
            File file = new File(getApplicationContext().getExternalCacheDir(), "theme.jpg");
            if (file.exists()) {
                Glide.with(getApplicationContext())
                        .load(file.getPath())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(wallpaperView);
            } else {
                clearWallpaper();
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onHourSelected(int index) {
        // Nothing can be selected before data arrives. index is not otherwise range-checked, so
        // callers must pass a position inside forecasts.
        if (forecasts.size() <= 0) {
            return;
        }
        selectedPosition = index;
        HourlyForecast detail = forecasts.get(index);
        // Going through the handler runs the update on its looper and also restarts the weather
        // animation; the direct call is only a fallback.
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_SHOW_DETAIL, detail);
            handler.sendMessage(msg);
        } else {
            showHourDetail(detail);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LIST_UPDATED) {
                adapter.notifyDataSetChanged();
                if (forecasts.size() > 0) {
                    // Entries are matched by comparing formatted time strings in the location's
                    // time zone. The first entry whose text equals the requested time's text is
                    // selected; if none matches, nothing is selected or scrolled.
                    if (selectedTime != 0L) {
                        for (int i = 0; i < forecasts.size(); i++) {
                            String format = WeatherUtils.getTimeFormat();
                            String itemTime = WeatherRepository.formatTime(timeZoneId, forecasts.get(i).timestamp, format);
                            String targetTime = WeatherRepository.formatTime(timeZoneId, selectedTime, format);
                            if (itemTime.equals(targetTime)) {
                                onHourSelected(i);
                                adapter.setSelectedPosition(i);
                                scrollToPosition(i);
                                break;
                            }
                        }
                    } else {
                        // Without a requested time, the position from the intent is used directly,
                        // and it must be below forecasts.size() or get throws.
                        onHourSelected(selectedPosition);
                        adapter.setSelectedPosition(selectedPosition);
                        scrollToPosition(selectedPosition);
                    }
                }
                // Posted to the MotionLayout so the transition starts after the current message
                // has finished.
                motionLayout.post(() -> animateMotionLayout());
            } else if (msg.what == MSG_SHOW_DETAIL) {
                HourlyForecast item = (HourlyForecast) msg.obj;
                showHourDetail(item);
            }
            playWeatherAnimation(weatherAnim);
            super.handleMessage(msg);
        }

        private void animateMotionLayout() {
            motionLayout.transitionToEnd();
        }
    };

    @Override
    public void onHourlyList(List<HourlyForecast> list, LocationModel model) {
        if (handler != null) {
            // The whole list is replaced. When fetchMode is 0, past hours are requested and no
            // update message is sent from here.
            forecasts.clear();
            forecasts.addAll(list);
            if (fetchMode == 0) {
                WeatherFetcher.fetchPastHours(this, model);
            } else {
                handler.sendEmptyMessage(MSG_LIST_UPDATED);
            }
        }
    }

    @Override
    public void onDailyList(List<HourlyForecast> list, LocationModel model) {
        if (handler != null) {
            // This callback prepends earlier entries. If the incoming list ends at or after the
            // current first timestamp, its last entry is dropped so that hour is not shown twice.
            // Example: existing first timestamp 3600 and incoming last 3600, so the incoming last
            // entry is removed. Only one entry is ever removed, even if more overlap.
            if (forecasts.size() > 0 && list.size() > 0 && forecasts.get(0).timestamp <= list.get(list.size() - 1).timestamp) {
                list.remove(list.get(list.size() - 1));
            }
            forecasts.addAll(0, list);
            handler.sendEmptyMessage(MSG_LIST_UPDATED);
        }
    }

    /**
     * The remaining WeatherCallback methods do nothing on this screen.
     */
    @Override
    public void onForecastList(List<ForecastBase> list, LocationModel model) {
    }

    @Override
    public void onDetailedWeather(List<DetailedWeather> list, LocationModel model) {
    }

    @Override
    public void onWeatherInfo(WeatherInfo info, LocationModel model) {
    }

    @Override
    public void onWeatherBaseList(List<WeatherBase> list, LocationModel model) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hour;
    }

    @Override
    public void onDestroy() {
        // Unregisters with the key set in initViews, so the registry stops holding this activity
        // once it is destroyed.
        if (location != null && location.getKey() != null) {
            ListenerRegistry.getInstance().unregisterListener(location.getKey());
        }
        super.onDestroy();
    }
}
