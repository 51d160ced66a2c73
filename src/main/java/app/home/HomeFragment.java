/*
 * Runs the main weather screen, with a ViewPager of per-location pages and a navigation drawer
 * whose header shows cached current weather and whose items open other screens or unit pickers.
 * initViews binds the views, reads saved names from Prefs, builds the location list with the home
 * entry at index 0, creates the pager and loads the wallpaper. Location changes arrive as sticky
 * EventBus LocationItem events or as activity results, and both lead into addLocation,
 * deleteLocation, selectPage or a full pager rebuild. Unit choices are written to Prefs as soon as
 * a radio is tapped. The pickers' OK buttons only update summary text, and the units dialog's OK
 * pushes the new units to every page, the host activity and all home-screen widgets.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;

import app.adapters.LocationPagerAdapter;
import app.weather.ads.AdBannerLoader;
import app.core.ads.AdsManager;
import app.core.ads.DialogUtils;
import app.weather.data.repository.WeatherRepository;
import app.weather.model.WeatherInfo;
import app.weather.util.AppConstants;
import app.weather.util.AppLog;
import app.weather.util.KeyboardUtils;
import app.weather.util.LocationItem;
import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.analytics.AnalyticsHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dallavan.weather21.activity.LocationManagementActivity;
import com.dallavan.weather21.activity.MainActivity;
import com.dallavan.weather21.activity.NotificationActivity;
import com.dallavan.weather21.activity.PrepareActivity;
import com.dallavan.weather21.activity.ThemesActivity;
import com.dallavan.weather21.activity.WidgetActivity;
import com.dallavan.weather21.widget.WeatherWidget1;
import com.dallavan.weather21.widget.WeatherWidget10;
import com.dallavan.weather21.widget.WeatherWidget11;
import com.dallavan.weather21.widget.WeatherWidget12;
import com.dallavan.weather21.widget.WeatherWidget13;
import com.dallavan.weather21.widget.WeatherWidget2;
import com.dallavan.weather21.widget.WeatherWidget3;
import com.dallavan.weather21.widget.WeatherWidget4;
import com.dallavan.weather21.widget.WeatherWidget5;
import com.dallavan.weather21.widget.WeatherWidget6;
import com.dallavan.weather21.widget.WeatherWidget7;
import com.dallavan.weather21.widget.WeatherWidget8;
import com.dallavan.weather21.widget.WeatherWidget9;
import com.dallavan.weather21.widget.WeatherWidgetBg1;
import com.dallavan.weather21.widget.WeatherWidgetBg2;
import com.dallavan.weather21.widget.WeatherWidgetDaily;
import com.dallavan.weather21.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static int searchRequestCode;
    /**
     * Static, so every instance and the static getPage share it. Each setupPager call replaces it,
     * and getPage then resolves positions against the adapter built most recently.
     */
    private static LocationPagerAdapter pagerAdapter;
    private ImageView navButton;
    private CircleIndicator pageIndicator;
    private ViewPager viewPager;
    /**
     * Index 0 holds the home entry built from the saved current-location name, and saved locations
     * follow from index 1. List positions match pager positions one to one.
     */
    private List<LocationModel> locations;
    private TextView locationText;
    private ImageView locationButton;
    private DrawerLayout drawerLayout;
    private LinearLayout yourNameItem;
    private LinearLayout manageLocationItem;
    private LinearLayout weatherWidgetItem;
    private LinearLayout notificationItem;
    private LinearLayout themesItem;
    private LinearLayout changeUnitsItem;
    private LinearLayout prepareDayItem;
    private TextView nameText;
    private TextView addressText;
    private TextView maxTempText;
    private TextView minTempText;
    private TextView weatherText;
    private FrameLayout adBanner;
    private MainActivity activity;
    private String userName = "";
    private String currentLocationName;
    private Prefs prefs;
    /**
     * Holds whichever top-level dialog was shown last, either the name dialog or the units dialog,
     * so their buttons dismiss the right one through this field.
     */
    private AlertDialog settingsDialog;
    /**
     * Holds the single-unit picker opened on top of the units dialog. It is kept apart from
     * settingsDialog so that closing a picker leaves the units dialog open.
     */
    private AlertDialog pickerDialog;
    private ImageView locationIcon;
    /**
     * Label arrays indexed by stored preference values, so their order must match the picker
     * radios: index 0 is Celsius, km or mm, and for time formats index 1 is the 24-hour choice.
     */
    private String[] temperatureUnits;
    private String[] timeFormats;
    private String[] distanceUnits;
    private String[] windUnits;
    private String[] pressureUnits;
    private String[] rainUnits;
    /**
     * Filled each time a picker is shown. binaryRadios is reused by the distance, time-format,
     * rain and temperature pickers, so it refers only to the buttons of the last one opened.
     */
    private final RadioButton[] windRadios = new RadioButton[6];
    private final RadioButton[] binaryRadios = new RadioButton[2];
    private final RadioButton[] pressureRadios = new RadioButton[5];
    private TextView timeFormatValueText;
    private TextView tempValueText;
    private TextView distanceValueText;
    private TextView windValueText;
    private TextView pressureValueText;
    private TextView rainValueText;
    private ImageView wallpaperView;
    private ImageView navWallpaperView;
    private ConstraintLayout rootLayout;
    private int[] backgrounds = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10};


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initViews(View view) {
        // Prefs and the label arrays are read first, because later steps and the unit dialogs use
        // them without null checks.
        prefs = Prefs.getInstance();
        temperatureUnits = getResources().getStringArray(R.array.temperatures);
        timeFormats = getResources().getStringArray(R.array.time_formats);
        distanceUnits = getResources().getStringArray(R.array.distance);
        windUnits = getResources().getStringArray(R.array.winds);
        pressureUnits = getResources().getStringArray(R.array.pressure);
        rainUnits = getResources().getStringArray(R.array.amount_of_rain);
        // bindViews fills the view fields and the host activity reference. Every following step
        // dereferences those fields, so this call must come before the listeners, the banner and
        // the pager.
        bindViews(view);

        AdBannerLoader
                .with(requireActivity(), adBanner)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();

        initDrawer();
        navButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        yourNameItem.setOnClickListener(this);
        manageLocationItem.setOnClickListener(this);
        weatherWidgetItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        changeUnitsItem.setOnClickListener(this);
        prepareDayItem.setOnClickListener(this);
        themesItem.setOnClickListener(this);

        // The ads view is the only control here that does not go through onClick.
        view.findViewById(R.id.ads).setOnClickListener(this::onAdsClick);

        // The saved current-location name feeds both the toolbar title and the home entry added
        // below.
        currentLocationName = prefs.getString("cur_location_name", "");
        userName = prefs.getString("setup_name_text", "");
        setUserGreeting(userName);
        setLocationText(currentLocationName);

        locations = WeatherUtils.loadLocationList(getContext());
        // The home entry is put in front of the saved locations, so pager position 0 is the home
        // page and saved locations begin at position 1.
        locations.add(0, new LocationModel(null, currentLocationName, "HOME", 0));
        // The pager is built only after the list is complete, because both its adapter and its
        // offscreen limit are sized from the list.
        setupPager();

        loadWallpaper();
    }

    private void onAdsClick(View view) {
        AdsManager.prepare();
        DialogUtils.show(getFragmentManager());
    }

    private void initDrawer() {
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Refreshes the header from the repository's cached current weather on every open.
                // This includes opens by swipe, which never pass through the btn_nav click.
                updateNavHeader(WeatherRepository.getCurrentWeather(HomeFragment.this.getContext()));
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        drawerLayout.addDrawerListener(toggle);
    }

    /**
     * Returns the field directly, so the result is null before bindViews has run.
     */
    public static ImageView getLocationIcon(HomeFragment homeFragment) {
        return homeFragment.locationIcon;
    }

    public static List<LocationModel> getLocations(HomeFragment homeFragment) {
        return homeFragment.locations;
    }

    /**
     * Callers treat a null result as a page that has not been created yet, and skip it.
     */
    public static HomeFragment2 getPage(int position) {
        return pagerAdapter.getFragment(position);
    }

    private void setupPager() {
        // A new adapter is created on every call, so each rebuild (from initViews and from the -1
        // location event) replaces the static adapter with one built on the current list.
        pagerAdapter = new LocationPagerAdapter(getChildFragmentManager(), locations);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The location icon marks the home page: it is visible only at position 0 and
                // hidden for every saved location.
                if (position == 0) {
                    getLocationIcon(HomeFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getLocationIcon(HomeFragment.this).setVisibility(View.GONE);
                }
                // The title and the per-page refreshes run only when the adapter already has a
                // fragment at this position. Otherwise the title keeps its previous text.
                HomeFragment2 fragment2 = getPage(position);
                if (fragment2 != null) {
                    if (getLocations(HomeFragment.this).get(position) != null) {
                        setLocationText(getLocations(HomeFragment.this).get(position).name);
                    }
                    // Date, UV, moon and warnings are recomputed on selection, so the page shows
                    // current values rather than those from when it was last visible.
                    fragment2.updateDateText();
                    fragment2.postUvProgress();
                    fragment2.updateMoonInfo();
                    fragment2.updateWarnings();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The title and icon for page 0 are set directly here, without relying on a page-selection
        // callback.
        if (getPage(0) != null) {
            setLocationText(prefs.getString("cur_location_name", ""));
            locationIcon.setVisibility(View.VISIBLE);
        }

        // With the limit equal to the number of locations, the ViewPager keeps that many pages
        // alive on each side instead of destroying distant ones. For example, with 4 locations, 4
        // pages are kept on each side. Later loops rely on this when they ask getPage for every
        // position.
        viewPager.setOffscreenPageLimit(locations.size());
        // The indicator is attached after the adapter is set, so it reads the final page count.
        pageIndicator.setViewPager(viewPager);
    }

    private void bindViews(View view) {
        // The host is cast to MainActivity because refreshPagesAndActivity later calls
        // onUnitsChanged on it.
        activity = (MainActivity) getActivity();
        navButton = view.findViewById(R.id.btn_nav);
        viewPager = view.findViewById(R.id.view_pager);
        pageIndicator = view.findViewById(R.id.circle_page_indicator);
        locationText = view.findViewById(R.id.text_location);
        locationButton = view.findViewById(R.id.btn_location);
        drawerLayout = view.findViewById(R.id.drawer_layout);
        yourNameItem = view.findViewById(R.id.nav_your_name);
        manageLocationItem = view.findViewById(R.id.nav_manager_location);
        weatherWidgetItem = view.findViewById(R.id.nav_weather_widget);
        notificationItem = view.findViewById(R.id.nav_notification);
        changeUnitsItem = view.findViewById(R.id.nav_change_units);
        prepareDayItem = view.findViewById(R.id.nav_prepare_for_your_day);
        themesItem = view.findViewById(R.id.nav_themes);
        wallpaperView = view.findViewById(R.id.iv_wallpaper);
        navWallpaperView = view.findViewById(R.id.iv_nav_wallpaper);
        nameText = view.findViewById(R.id.tv_name);
        addressText = view.findViewById(R.id.tv_address);
        maxTempText = view.findViewById(R.id.tv_temp_max);
        minTempText = view.findViewById(R.id.tv_temp_min);
        weatherText = view.findViewById(R.id.tv_weather);
        adBanner = view.findViewById(R.id.fl_ad_banner);
        locationIcon = view.findViewById(R.id.ic_location);
        rootLayout = view.findViewById(R.id.rl_layout);
    }

    /**
     * Finds the visible page by passing the pager's current position to the static adapter.
     */
    public HomeFragment2 getCurrentPage() {
        return pagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    /**
     * Returns true when the START drawer passes the check and is passed to closeDrawers(), so the caller
     * should skip its own back handling.
     */
    public boolean handleBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every drawer item and both toolbar buttons share this switch. Each branch that starts
        // another screen also calls scheduleFullAd right after starting it.
        switch (v.getId()) {
            case R.id.btn_nav:
                drawerLayout.openDrawer(GravityCompat.START);
                updateNavHeader(WeatherRepository.getCurrentWeather(getContext()));
                break;
            case R.id.btn_location:
            case R.id.nav_manager_location:
                // The location screen is started for a result. Its reply is handled in
                // onActivityResult, which branches on result code 100 rather than on the request
                // code.
                Intent intent = new Intent(requireContext(), LocationManagementActivity.class);
                // The extras describe the home entry at index 0. The weather-based extra is added
                // only when cached current weather exists.
                if (locations != null) {
                    intent.putExtra("name_current", locations.get(0).name);
                    if (WeatherRepository.getCurrentWeather(getContext()) != null) {
                        intent.putExtra("temp_current", WeatherRepository.getCurrentWeather(getContext()).pressure);
                    }
                    intent.putExtra("time_zone_current", locations.get(0).timeZoneId);
                }
                startActivityForResult(intent, 100);
                requireActivity().overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
                WeatherUtils.scheduleFullAd();
                break;
            case R.id.nav_your_name:
                // The dialog is shown first and the drawer closed afterwards, so the dialog
                // appears over the home screen.
                showYourNameDialog();
                closeDrawer();
                break;
            case R.id.nav_notification:
                startActivity(new Intent(requireContext(), NotificationActivity.class));
                requireActivity().overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
                WeatherUtils.scheduleFullAd();
                break;
            case R.id.nav_change_units:
                WeatherUtils.scheduleFullAd();
                showUnitsDialog();
                closeDrawer();
                break;
            case R.id.nav_prepare_for_your_day:
                // Request code 113 is matched in onActivityResult, where it refreshes the home
                // page's warning visibility.
                startActivityForResult(new Intent(requireContext(), PrepareActivity.class), 113);
                requireActivity().overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
                WeatherUtils.scheduleFullAd();
                break;
            case R.id.nav_weather_widget:
                startActivity(new Intent(requireContext(), WidgetActivity.class));
                requireActivity().overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
                WeatherUtils.scheduleFullAd();
                break;
            case R.id.nav_themes:
                // A successful theme result reloads the wallpaper in onActivityResult.
                startActivityForResult(new Intent(requireContext(), ThemesActivity.class), AppConstants.REQUEST_CODE_PICK_THEME);
                requireActivity().overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
                WeatherUtils.scheduleFullAd();
                break;
            default:
                break;
        }

    }

    @SuppressLint("NonConstantResourceId")
    public void showYourNameDialog() {
        // The dialog is not cancelable, so it ends only through OK with a non-blank name or
        // through the exit icon. Both paths then check "setup_unit_value" to decide whether to
        // open the units dialog next.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_your_name, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(view);
        builder.setCancelable(false);

        EditText yourNameEdt = view.findViewById(R.id.ed_your_name);
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            saveUserName(yourNameEdt, view, v);
        });

        view.findViewById(R.id.im_exit).setOnClickListener(this::onExitClick);

        settingsDialog = builder.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingsDialog.show();
    }

    private void saveUserName(EditText yourNameEdt, View dialogView, View okButton) {
        // Blank or whitespace-only input only shows a toast and keeps the dialog open. Otherwise
        // the trimmed text is kept, so "  x  " is saved as "x".
        if (yourNameEdt.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), getContext().getString(R.string.text_cannot_blank), Toast.LENGTH_SHORT).show();
        } else {
            userName = yourNameEdt.getText().toString().trim();
            prefs.putString2("setup_name_text", userName);
            settingsDialog.dismiss();
            setUserGreeting(userName);
            prefs.putBoolean2("setup_name", false);
            KeyboardUtils.hideKeyboard(requireContext(), dialogView.findViewById(R.id.btn_ok));
            // The pending-units flag is cleared before the units dialog opens, so this chain runs
            // only once.
            if (prefs.getBoolean("setup_unit_value", false)) {
                prefs.putBoolean2("setup_unit_value", false);
                showUnitsDialog();
            }
        }
    }

    public void setUserGreeting(String name) {
        // An empty name gives the generic greeting. Otherwise the greeting string is followed by a
        // space and the name.
        if (name.equals("")) {
            nameText.setText(getString(R.string.you));
        } else
            nameText.setText(getString(R.string.hi) + " " + name);
    }

    @SuppressLint("SetTextI18n")
    private void showUnitsDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_units, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(view);
        builder.setCancelable(false);

        timeFormatValueText = view.findViewById(R.id.tv_time_format);
        tempValueText = view.findViewById(R.id.tv_temp);
        distanceValueText = view.findViewById(R.id.tv_distance);
        windValueText = view.findViewById(R.id.tv_wind);
        pressureValueText = view.findViewById(R.id.tv_pressure);
        rainValueText = view.findViewById(R.id.tv_amount_of_rain);

        // Each summary shows the label for the stored value. Booleans pick index 0 or 1 (time
        // format uses 1 for 24-hour; the others use 0 for Celsius, km or mm). Wind and pressure
        // indices are used as stored, defaulting to 2 and 0.
        timeFormatValueText.setText("" + timeFormats[prefs.getBoolean("is_24h_format", false) ? 1 : 0]);
        tempValueText.setText("" + temperatureUnits[prefs.getBoolean("is_celsius_unit", false) ? 0 : 1]);
        windValueText.setText("" + windUnits[prefs.getInt("speed_unit", 2)]);
        distanceValueText.setText("" + distanceUnits[prefs.getBoolean("is_km_unit", false) ? 0 : 1]);
        pressureValueText.setText("" + pressureUnits[prefs.getInt("pressure_unit", 0)]);
        rainValueText.setText("" + rainUnits[prefs.getBoolean("is_mm_unit", false) ? 0 : 1]);

        view.findViewById(R.id.rl_amount_of_rain).setOnClickListener(v -> showRainAmountDialog());
        view.findViewById(R.id.rl_distance).setOnClickListener(v -> showDistanceDialog());
        view.findViewById(R.id.rl_pressure).setOnClickListener(v -> showPressureDialog());
        view.findViewById(R.id.rl_temperature).setOnClickListener(v -> showTemperatureDialog());
        view.findViewById(R.id.rl_time_format).setOnClickListener(v -> showTimeFormatDialog());
        // OK applies choices that the pickers have already written to Prefs.
        view.findViewById(R.id.btn_ok_unit).setOnClickListener(this::onUnitsOkClick);
        // Unlike the other rows, the wind row also closes the drawer.
        view.findViewById(R.id.rl_wind_speed).setOnClickListener(v -> {
            showWindDialog();
            drawerLayout.closeDrawers();
        });

        settingsDialog = builder.create();
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingsDialog.show();
        AnalyticsHelper.logEvent("on_dialog_setting");
    }

    @SuppressLint("NonConstantResourceId")
    private void showPressureDialog() {
        // The five radios map, in layout order, to pressure indices 0 to 4, and the stored index
        // (default 0) is checked when the picker opens.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pressure, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(dialogView);
        builder.setCancelable(false);
        pressureRadios[0] = dialogView.findViewById(R.id.rd_1);
        pressureRadios[1] = dialogView.findViewById(R.id.rd_2);
        pressureRadios[2] = dialogView.findViewById(R.id.rd_3);
        pressureRadios[3] = dialogView.findViewById(R.id.rd_4);
        pressureRadios[4] = dialogView.findViewById(R.id.rd_5);

        pressureRadios[prefs.getInt("pressure_unit", 0)].setChecked(true);

        // Tapping a radio saves the new unit at once. The OK button only copies the checked label
        // into the units dialog.
        for (RadioButton radioButton : pressureRadios) {
            radioButton.setOnClickListener(v -> onPressureRadioClick(v));
        }

        dialogView.findViewById(R.id.btn_units_ok).setOnClickListener(this::onPressureOk);

        pickerDialog = builder.create();
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    private void showDistanceDialog() {
        // This two-choice layout is shared with the time-format, rain and temperature pickers.
        // Here the title and labels are set to distance, km and mi.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_temperature, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(dialogView);
        builder.setCancelable(false);

        binaryRadios[0] = dialogView.findViewById(R.id.rd_1);
        binaryRadios[1] = dialogView.findViewById(R.id.rd_2);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getString(R.string.distance));
        binaryRadios[0].setText(R.string.km);
        binaryRadios[1].setText(R.string.mi);

        // A stored true (km) checks the first radio and false checks the second, so the default
        // false selects miles.
        binaryRadios[prefs.getBoolean("is_km_unit", false) ? 0 : 1].setChecked(true);

        for (RadioButton radioButton : binaryRadios) {
            radioButton.setOnClickListener(v -> onDistanceRadioClick(v));
        }

        dialogView.findViewById(R.id.btn_units_ok).setOnClickListener(this::onDistanceOk);

        pickerDialog = builder.create();
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    private void showTimeFormatDialog() {
        // Same shared layout. The first radio gets R.string.twenty and the second
        // R.string.twenty_four.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_temperature, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(dialogView);
        builder.setCancelable(false);

        binaryRadios[0] = dialogView.findViewById(R.id.rd_1);
        binaryRadios[1] = dialogView.findViewById(R.id.rd_2);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getString(R.string.time_format));
        binaryRadios[0].setText(R.string.twenty);
        binaryRadios[1].setText(R.string.twenty_four);

        // This mapping is the reverse of the other two-choice pickers: a stored true checks the
        // second radio.
        binaryRadios[prefs.getBoolean("is_24h_format", false) ? 1 : 0].setChecked(true);

        for (RadioButton radioButton : binaryRadios) {
            radioButton.setOnClickListener(v -> onTimeFormatRadioClick(v));
        }

        dialogView.findViewById(R.id.btn_units_ok).setOnClickListener(this::onTimeFormatOk);

        pickerDialog = builder.create();
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    private void showWindDialog() {
        // The six radios map to wind-speed indices 0 to 5. The stored index defaults to 2 when
        // nothing has been saved.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wind, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(dialogView);
        builder.setCancelable(false);

        windRadios[0] = dialogView.findViewById(R.id.rd_1);
        windRadios[1] = dialogView.findViewById(R.id.rd_2);
        windRadios[2] = dialogView.findViewById(R.id.rd_3);
        windRadios[3] = dialogView.findViewById(R.id.rd_4);
        windRadios[4] = dialogView.findViewById(R.id.rd_5);
        windRadios[5] = dialogView.findViewById(R.id.rd_6);

        windRadios[prefs.getInt("speed_unit", 2)].setChecked(true);

        for (RadioButton radioButton : windRadios) {
            radioButton.setOnClickListener(v -> onWindRadioClick(v));
        }

        dialogView.findViewById(R.id.btn_units_ok).setOnClickListener(this::onWindOk);

        pickerDialog = builder.create();
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    private void showRainAmountDialog() {
        // The labels are set to mm and in, and a stored true for "is_mm_unit" checks the first
        // radio.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_temperature, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(dialogView);
        builder.setCancelable(false);

        binaryRadios[0] = dialogView.findViewById(R.id.rd_1);
        binaryRadios[1] = dialogView.findViewById(R.id.rd_2);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(getString(R.string.amount_of_rain));
        binaryRadios[0].setText(R.string.mm);
        binaryRadios[1].setText(R.string.in);

        binaryRadios[prefs.getBoolean("is_mm_unit", false) ? 0 : 1].setChecked(true);

        for (RadioButton radioButton : binaryRadios) {
            radioButton.setOnClickListener(v -> onRainRadioClick(v));
        }

        dialogView.findViewById(R.id.btn_units_ok).setOnClickListener(this::onRainOk);

        pickerDialog = builder.create();
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    private void showTemperatureDialog() {
        // Unlike the other two-choice pickers, neither the title nor the labels are set here, so
        // the layout's own texts show. A stored true for "is_celsius_unit" checks the first radio.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_temperature, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle).setView(dialogView);
        builder.setCancelable(false);

        binaryRadios[0] = dialogView.findViewById(R.id.rd_1);
        binaryRadios[1] = dialogView.findViewById(R.id.rd_2);

        binaryRadios[prefs.getBoolean("is_celsius_unit", false) ? 0 : 1].setChecked(true);

        for (RadioButton radioButton : binaryRadios) {
            radioButton.setOnClickListener(v -> onTemperatureRadioClick(v));
        }

        dialogView.findViewById(R.id.btn_units_ok).setOnClickListener(v -> {
            onTemperatureOk(v);
        });

        pickerDialog = builder.create();
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pickerDialog.show();
    }

    /**
     * The pending-setup flag is cleared first so the name dialog will not reopen this one. A light
     * refresh with the activity callback runs before the full refresh that also updates widgets.
     */
    private void onUnitsOkClick(View view) {
        prefs.putBoolean2("setup_unit_value", false);
        refreshPagesAndActivity();
        refreshAllPages();
        settingsDialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void onPressureOk(View view) {
        // Reads the label of the radio at the stored index. The radio click has already updated
        // that index, so the summary reflects the choice made in the picker.
        String result = pressureRadios[prefs.getInt("pressure_unit", 0)].getText().toString();
        pressureValueText.setText(result);
        pickerDialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void onDistanceOk(View view) {
        // Same pattern as pressure: the stored boolean picks the radio, and that radio's label
        // becomes the summary text.
        String result = binaryRadios[prefs.getBoolean("is_km_unit", false) ? 0 : 1].getText().toString();
        distanceValueText.setText(result);
        pickerDialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void onWindOk(View view) {
        String result = windRadios[prefs.getInt("speed_unit", 2)].getText().toString();
        windValueText.setText(result);
        pickerDialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void onTemperatureOk(View view) {
        String result = binaryRadios[prefs.getBoolean("is_celsius_unit", false) ? 0 : 1].getText().toString();
        tempValueText.setText(result);
        pickerDialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void onTimeFormatOk(View view) {
        // Here a stored true selects the second radio, the same inversion as in the time-format
        // picker.
        String result = binaryRadios[prefs.getBoolean("is_24h_format", false) ? 1 : 0].getText().toString();
        timeFormatValueText.setText(result);
        pickerDialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void onRainOk(View view) {
        String result = binaryRadios[prefs.getBoolean("is_mm_unit", false) ? 0 : 1].getText().toString();
        rainValueText.setText(result);
        pickerDialog.dismiss();
    }

    private void onPressureClick(View view) {
        showPressureDialog();
    }

    private void onDistanceClick(View view) {
        showDistanceDialog();
    }

    private void onTemperatureClick(View view) {
        showTemperatureDialog();
    }

    private void onTimeFormatClick(View view) {
        showTimeFormatDialog();
    }

    private void onRainAmountClick(View view) {
        showRainAmountDialog();
    }

    private void onDistanceRadioClick(View view) {
        // rd_1 passes index 0, which the helper stores as true (km); rd_2 stores false (miles).
        switch (view.getId()) {
            case R.id.rd_1:
                setDistanceOrRainUnit(0, "is_km_unit");
                break;
            case R.id.rd_2:
                setDistanceOrRainUnit(1, "is_km_unit");
                break;
        }
    }

    private void onPressureRadioClick(View view) {
        // Each radio id maps to its own position in pressureRadios, so the stored index and the
        // array index agree.
        switch (view.getId()) {
            case R.id.rd_1:
                setPressureUnit(0);
                break;
            case R.id.rd_2:
                setPressureUnit(1);
                break;
            case R.id.rd_3:
                setPressureUnit(2);
                break;
            case R.id.rd_4:
                setPressureUnit(3);
                break;
            case R.id.rd_5:
                setPressureUnit(4);
                break;
        }
    }

    private void onWindRadioClick(View view) {
        switch (view.getId()) {
            case R.id.rd_1:
                setWindSpeedUnit(0);
                break;
            case R.id.rd_2:
                setWindSpeedUnit(1);
                break;
            case R.id.rd_3:
                setWindSpeedUnit(2);
                break;
            case R.id.rd_4:
                setWindSpeedUnit(3);
                break;
            case R.id.rd_5:
                setWindSpeedUnit(4);
                break;
            case R.id.rd_6:
                setWindSpeedUnit(5);
                break;
        }
    }

    private void onTemperatureRadioClick(View view) {
        // The temperature and rain pickers reuse the distance helper, which only turns an index
        // into a boolean. rd_1 stores true (Celsius or mm) and rd_2 stores false.
        switch (view.getId()) {
            case R.id.rd_2:
                setDistanceOrRainUnit(1, "is_celsius_unit");
                break;
            case R.id.rd_1:
                setDistanceOrRainUnit(0, "is_celsius_unit");
                break;
        }
    }

    private void onTimeFormatRadioClick(View view) {
        // rd_2 sets the 24-hour flag. This picker has its own helper because its index-to-boolean
        // mapping is inverted.
        switch (view.getId()) {
            case R.id.rd_1:
                setTimeFormatFlag(0, "is_24h_format");
                break;
            case R.id.rd_2:
                setTimeFormatFlag(1, "is_24h_format");
                break;
        }
    }

    private void onRainRadioClick(View view) {
        switch (view.getId()) {
            case R.id.rd_2:
                setDistanceOrRainUnit(1, "is_mm_unit");
                break;
            case R.id.rd_1:
                setDistanceOrRainUnit(0, "is_mm_unit");
                break;
        }
    }

    private void onWindClick(View view) {
        showWindDialog();
        drawerLayout.closeDrawers();
    }

    /**
     * Unchecks the radio at the previously stored index, saves the new index, then checks the new
     * radio. For example, with 2 stored, tapping rd_5 unchecks radio 2, saves 4 and checks radio
     * 4.
     */
    private void setWindSpeedUnit(int index) {
        windRadios[prefs.getInt("speed_unit", 2)].setChecked(false);
        prefs.putInt2("speed_unit", index);
        windRadios[index].setChecked(true);
    }

    /**
     * Same order for pressure: uncheck the old radio, save the new index, check the new radio.
     */
    private void setPressureUnit(int index) {
        pressureRadios[prefs.getInt("pressure_unit", 0)].setChecked(false);
        prefs.putInt2("pressure_unit", index);
        pressureRadios[index].setChecked(true);
    }

    /**
     * Index 1 is stored as true. If the flag is currently true, the second radio is unchecked;
     * tapping rd_1 then saves false and checks the first radio.
     */
    private void setTimeFormatFlag(int index, String is24HFormat) {
        if (prefs.getBoolean(is24HFormat, false)) {
            binaryRadios[1].setChecked(false);
        } else
            binaryRadios[0].setChecked(false);
        prefs.putBoolean2(is24HFormat, index == 1);
        binaryRadios[index].setChecked(true);
    }

    /**
     * Index 0 is stored as true. For example, if the flag is false (miles), tapping rd_1 unchecks
     * radio 1, saves true and checks radio 0.
     */
    private void setDistanceOrRainUnit(int index, String isKm_m) {
        if (prefs.getBoolean(isKm_m, false)) {
            binaryRadios[0].setChecked(false);
        } else
            binaryRadios[1].setChecked(false);

        prefs.putBoolean2(isKm_m, index == 0);
        binaryRadios[index].setChecked(true);
    }

    /**
     * Closes the name dialog without saving. Like OK, it opens the units dialog once if that setup
     * is still pending.
     */
    private void onExitClick(View view) {
        settingsDialog.dismiss();
        if (prefs.getBoolean("setup_unit_value", false)) {
            prefs.putBoolean2("setup_unit_value", false);
            showUnitsDialog();
        }
    }

    /**
     * The address always takes the home entry's name. When weatherInfo is null, the temperature
     * and description texts keep their old values.
     */
    public void updateNavHeader(WeatherInfo weatherInfo) {
        addressText.setText(this.locations.get(0).name);
        if (weatherInfo != null) {
            // Each value is followed by the R.string._do suffix.
            maxTempText.setText(UnitFormat.toDisplayTemp(weatherInfo.precipitation) + getString(R.string._do));
            minTempText.setText(UnitFormat.toDisplayTemp(weatherInfo.minTemp) + getString(R.string._do));
            weatherText.setText(weatherInfo.description);
        }
    }

    // A page has bound new current weather: the drawer header shows the cached home conditions.
    public void onCurrentWeatherUpdated() {
        updateNavHeader(WeatherRepository.getCurrentWeather(getContext()));
    }

    public void closeDrawer() {
        // The null check lets this run before bindViews. It closes drawers only when the left
        // drawer is open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            this.drawerLayout.closeDrawers();
        }
    }

    // Draws a translucent black layer over a copy of the bitmap; the copy is not returned.
    public void darkenBitmap(Bitmap bm, int value) {
        // value is the alpha, from 0 to 255, of the black layer drawn over the image with
        // SRC_OVER. A value of 128 darkens it by about half, and 0 leaves it unchanged.
        Bitmap resultBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bm, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(value);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawPaint(paint);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration is tied to the attached lifetime, from onAttach to onDetach. Because the
        // subscription is sticky, the last posted LocationItem is delivered as soon as
        // registration happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationItem locationItem) {
        if (locationItem.getIndex() == 0) {
            addLocation(locationItem.getLocation());
            // The indicator's observer is notified directly, so its dot count follows the new list
            // size.
            pageIndicator.getDataSetObserver().onChanged();
            closeDrawer();
        } else if (locationItem.getIndex() == -1) {
            // The old list is emptied and then replaced by a freshly loaded one. The home entry is
            // rebuilt from the saved name before a new adapter is created around the list.
            locations.clear();
            locations = WeatherUtils.loadLocationList(getContext());
            locations.add(0, new LocationModel(null, prefs.getString("cur_location_name", ""), "HOME", 0));
            setupPager();
        } else {
            deleteLocation(locationItem.getIndex());
            closeDrawer();
        }
    }

    public void deleteLocation(int index) {
        removeLocations(index);
        // If the visible page was at or after the deleted one, the pager moves to the page before
        // the deleted position. For example, with pages 0 to 3, current page 3 and deleting 2, the
        // pager goes to 1.
        if (this.viewPager.getCurrentItem() >= index) {
            this.viewPager.setCurrentItem(index - 1);
        }
        this.pageIndicator.getDataSetObserver().onChanged();
    }

    private void addLocation(LocationModel locationModel) {
        // Appending puts the new page at a position equal to the old list size.
        this.locations.add(locationModel);
        reloadPager();
    }

    private void removeLocations(int... positions) {
        // The list object is cleared and refilled rather than replaced, so the reference passed to
        // the adapter in setupPager sees the new contents.
        ArrayList<LocationModel> remaining = new ArrayList<>();
        int i = 0;
        while (i < this.locations.size()) {
            // A matching index is logged and dropped. For example, [home, A, B] with positions {1}
            // leaves [home, B].
            if (WeatherUtils.containsValue(positions, i)) {
                AppLog.logErrorTagged("xxxxxxxxx", "xoa phan tu: " + i);
            } else {
                // The kept home entry takes its name again from the saved current-location name.
                if (i == 0) {
                    this.locations.get(i).name = prefs.getString("cur_location_name", "");
                }
                remaining.add(this.locations.get(i));
            }
            i++;
        }
        this.locations.clear();
        this.locations.addAll(remaining);
        reloadPager();
    }

    // Pages after the first reload their location, or show it from the data it already carries.
    private void reloadPager() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null && i != 0) {
                HomeFragment2 page = getPage(i);
                if (page != null) {
                    AppLog.logDebugTagged("xxxxx", "pager at " + i + "=" + locations.get(i));
                    if (locations.get(i).getWeatherData() == null) {
                        page.loadLocation(locations.get(i));
                    } else {
                        page.updateLocation(locations.get(i));
                    }
                }
            }
        }
        // After the per-page updates, the adapter is told the data changed, and the offscreen
        // limit follows the new size so every page stays alive.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(locations.size());
        viewPager.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Back from the themes screen, the wallpaper is reloaded.
        if (requestCode == AppConstants.REQUEST_CODE_PICK_THEME && resultCode == Activity.RESULT_OK) {
            loadWallpaper();
            closeDrawer();
            return;
        }
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            // Only the home page's warning visibility is refreshed, and the drawer is closed only
            // when that page exists.
            HomeFragment2 currentFragment = getPage(0);
            if (currentFragment != null) {
                currentFragment.updateWarningVisibility();
                closeDrawer();
                return;
            }
            return;
        }

        if (resultCode == 100) {
            // The code in "Location_model_add" selects the action. 0 (also when the extra is
            // missing) adds the parceled location and moves to the given position, default 1. 2
            // selects the given position. 4 deletes that position. Any other code does nothing.
            int data = intent.getIntExtra("Location_model_add", 0);
            if (data != 0) {
                if (data != 2) {
                    if (data == 4) {
                        deleteLocation(intent.getIntExtra("Location_model_delete_position", 0));
                        closeDrawer();
                    }
                } else {
                    selectPage(intent.getIntExtra("Location_model_delete_position", 0));
                    closeDrawer();
                }
            } else {
                addLocation(intent.getParcelableExtra("Location_model_search"));
                pageIndicator.getDataSetObserver().onChanged();
                selectPage(intent.getIntExtra("Location_model_delete_position", 1));
            }
        }
    }

    public void selectPage(int position) {
        // -1 comes from the close click: stay on the current page.
        if (position < 0) {
            return;
        }
        // Only position 0 sets the icon here. For other positions the icon is left to the
        // page-change listener.
        if (position == 0) {
            locationIcon.setVisibility(View.VISIBLE);
        }
        // The refreshes below run even when the requested position is already the current page.
        viewPager.setCurrentItem(position);
        HomeFragment2 page = getPage(position);
        if (page != null) {
            page.postUvProgress();
            page.updateMoonInfo();
            page.updateWarnings();
        }
        // The title changes only when the entry at that position is non-null.
        if (locations.get(position) != null) {
            setLocationText((locations.get(position)).name);
        }
    }

    public void setFirstLocation(LocationModel locationModel) {
        // Does nothing when the list is null or empty. Otherwise it replaces the home entry, jumps
        // to page 0, updates the title, header address and entry name, and has the home page load
        // the new location.
        if (locations != null && !locations.isEmpty()) {
            locations.set(0, locationModel);
            viewPager.setCurrentItem(0);
            setCurrentLocationName(locationModel.name);
            HomeFragment2 fragment2 = getPage(0);
            if (fragment2 != null) {
                fragment2.loadLocation(locationModel);
            }
        }
    }

    public void setLocationText(String location) {
        if (location == null) {
            locationText.setText(R.string.app_name);
        } else {
            locationText.setText(location);
        }
    }

    public void setCurrentLocationName(String locationName) {
        // With a null name, both texts show the app name and the home entry keeps its old name.
        if (locationName == null) {
            locationText.setText(R.string.app_name);
            addressText.setText(R.string.app_name);
            return;
        }
        locationText.setText(locationName);
        addressText.setText(locationName);
        locations.get(0).name = locationName;
    }

    /**
     * Each widget provider class is paired with its own layout, and every listed provider is
     * refreshed the same way.
     */
    public void updateAllWidgets() {
        updateWidgetsOfClass(WeatherWidget1.class, R.layout.weather_widget_1);
        updateWidgetsOfClass(WeatherWidget2.class, R.layout.weather_widget_2);
        updateWidgetsOfClass(WeatherWidget3.class, R.layout.weather_widget_3);
        updateWidgetsOfClass(WeatherWidget4.class, R.layout.weather_widget_4);
        updateWidgetsOfClass(WeatherWidget5.class, R.layout.weather_widget_5);
        updateWidgetsOfClass(WeatherWidget6.class, R.layout.weather_widget_6);
        updateWidgetsOfClass(WeatherWidget7.class, R.layout.weather_widget_7);
        updateWidgetsOfClass(WeatherWidget8.class, R.layout.weather_widget_8);
        updateWidgetsOfClass(WeatherWidget9.class, R.layout.weather_widget_9);
        updateWidgetsOfClass(WeatherWidget10.class, R.layout.weather_widget_10);
        updateWidgetsOfClass(WeatherWidget11.class, R.layout.weather_widget_11);
        updateWidgetsOfClass(WeatherWidget12.class, R.layout.weather_widget_12);
        updateWidgetsOfClass(WeatherWidget13.class, R.layout.weather_widget_13);
        updateWidgetsOfClass(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidgetsOfClass(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        updateWidgetsOfClass(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        updateWidgetsOfClass(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);
    }

    private void updateWidgetsOfClass(Class<?> widgetClass, int layoutResId) {
        Context context = requireContext();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));

        // Providers with no placed instances are skipped after a single id lookup.
        if (widgetIds.length > 0) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutResId);
            ComponentName componentName = new ComponentName(context, widgetClass);

            // Updating by ComponentName gives every instance of this provider the bare layout
            // before the broadcast below.
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, remoteViews);

            Intent updateIntent = new Intent(context, widgetClass);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            // The update broadcast carries exactly the instance ids found above, so the provider
            // receives an update request for each placed widget.
            context.sendBroadcast(updateIntent);
        }
    }

    /**
     * Full refresh run after the units dialog's OK. Every existing page recomputes its
     * unit-dependent views, then all widgets are updated.
     */
    public void refreshAllPages() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                HomeFragment2 page = getPage(i);
                if (page != null) {
                    page.updateDayForecasts();
                    page.updateTemperatureText();
                    page.postUpdateChartLayout();
                    page.updateVisibilityAndFeelsLike();
                    page.updateWindInfo();
                    page.updatePressure();
                    page.updateSunDisplay();
                    page.updateMoonInfo();
                    page.updateWarnings();
                    page.requestSunRefresh();
                }
            }
        }
        updateAllWidgets();
    }

    /**
     * Lighter pass: each page updates only its temperature and sun texts, then the host activity
     * is told the units changed.
     */
    private void refreshPagesAndActivity() {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i) != null) {
                HomeFragment2 page = getPage(i);
                if (page != null) {
                    page.updateTemperatureText();
                    page.updateSunDisplay();
                }
            }
        }
        activity.onUnitsChanged();
    }

    public void loadWallpaper() {
        // A negative wallpaper number means no theme image. Any other value loads theme.jpg from
        // the external cache directory if that file exists.
        if (Prefs.getInstance().getInt("wallpaper_number", 0) < 0) {
            clearWallpaper();
            return;
        }
        File bitmapFile = new File(getContext().getExternalCacheDir(), "theme.jpg");
        if (bitmapFile.exists()) {
            // Memory and disk caching are skipped, so a theme.jpg rewritten under the same path is
            // decoded again rather than served from Glide's cache.
            com.bumptech.glide.Glide.with(getContext()).load(bitmapFile.getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(wallpaperView);
            com.bumptech.glide.Glide.with(getContext()).load(bitmapFile.getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(navWallpaperView);
        } else {
            clearWallpaper();
        }
    }

    public void clearWallpaper() {
        wallpaperView.setImageBitmap(null);
        navWallpaperView.setImageBitmap(null);
    }

    public void refreshCurrentPage() {
        // Only the date text of the visible page is refreshed.
        HomeFragment2 page = getPage(viewPager.getCurrentItem());
        if (page != null) {
            page.updateDateText();
        }
    }

    public int getCurrentPosition2() {
        return viewPager.getCurrentItem();
    }

}
