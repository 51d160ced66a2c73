/*
 * Lets the user switch day-preparation hints on or off and set their thresholds, and stores the
 * settings in Prefs. The hints are umbrella, jacket, UV, snow, outdoor activity, and high and low
 * temperature. initViews reads each enable_* flag and value_* number, turns the numbers into seek
 * bar positions, writes the labels, and attaches the seek bar listeners last. After that, dragging
 * a bar relabels it on every step through onProgressChanged and saves the value when the finger
 * lifts in onStopTrackingTouch. Tapping a switch flips its stored flag, and leaving by back
 * returns RESULT_OK to the caller.
 */
package com.dallavan.weather21.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.weather.ads.AdBannerLoader;
import app.listeners.PrepareBackClickListener;
import app.listeners.ToolbarMenuListener;
import app.weather.util.Prefs;
import app.weather.util.UnitFormat;
import app.weather.util.WeatherUtils;
import app.analytics.AnalyticsHelper;

import com.forecast.weather.live.accurate.R;

public class PrepareActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Menu menu;

    /**
     * One seek bar, value label and switch per hint. The temperature bars hold a position shifted
     * by a fixed offset, not the degree value itself.
     */
    private SeekBar umbrellaSeekBar, jacketSeekBar, drinkCoffeeSeekBar, outdoorSeekBar, uvSeekBar, snowSeekBar, highTempSeekBar, lowTempSeekBar;
    private TextView umbrellaValue, jacketValue, drinkCoffeeValue, outdoorValue, uvValue, snowValue, highTempValue, lowTempValue;
    private SwitchCompat umbrellaSwitch, jacketSwitch, drinkCoffeeSwitch, outdoorSwitch, uvSwitch, snowSwitch, highTempSwitch, lowTempSwitch;
    private Prefs prefs;
    private FrameLayout adContainer;


    /**
     * The settings menu is inflated before getMenu is called, so the stored menu holds the
     * inflated items. Navigation and menu clicks go to listener objects that are given this
     * activity.
     */
    @SuppressLint("NonConstantResourceId")
    private void initToolbar() {
        Toolbar tb = findViewById(R.id.toolbar);
        tb.setNavigationOnClickListener(new PrepareBackClickListener(this));
        tb.inflateMenu(R.menu.menu_setting);
        menu = tb.getMenu();
        tb.setOnMenuItemClickListener(new ToolbarMenuListener(this));
    }

    private void bindViews() {
        umbrellaSeekBar = findViewById(R.id.sb_umbrella);
        jacketSeekBar = findViewById(R.id.sb_jacket);
        drinkCoffeeSeekBar = findViewById(R.id.sb_drink_coffee);
        outdoorSeekBar = findViewById(R.id.sb_outdoor_activities);
        uvSeekBar = findViewById(R.id.sb_uv);
        snowSeekBar = findViewById(R.id.sb_snow);
        highTempSeekBar = findViewById(R.id.sb_high_temperature);
        lowTempSeekBar = findViewById(R.id.sb_low_temperature);

        umbrellaValue = findViewById(R.id.value_umbrella);
        jacketValue = findViewById(R.id.value_jacket);
        drinkCoffeeValue = findViewById(R.id.value_drink_coffee);
        outdoorValue = findViewById(R.id.value_outdoor_activities);
        uvValue = findViewById(R.id.value_uv);
        snowValue = findViewById(R.id.value_snow);
        highTempValue = findViewById(R.id.value_high_temperature);
        lowTempValue = findViewById(R.id.value_low_temperature);

        umbrellaSwitch = findViewById(R.id.sw_umbrella);
        jacketSwitch = findViewById(R.id.sw_jacket);
        drinkCoffeeSwitch = findViewById(R.id.sw_drink_coffee);
        outdoorSwitch = findViewById(R.id.sw_outdoor_activities);
        uvSwitch = findViewById(R.id.sw_uv);
        snowSwitch = findViewById(R.id.sw_snow);
        highTempSwitch = findViewById(R.id.sw_high_temperature);
        lowTempSwitch = findViewById(R.id.sw_low_temperature);
        adContainer = findViewById(R.id.fl_ad_banner);

        umbrellaSwitch.setOnClickListener(this);
        jacketSwitch.setOnClickListener(this);
        drinkCoffeeSwitch.setOnClickListener(this);
        outdoorSwitch.setOnClickListener(this);
        uvSwitch.setOnClickListener(this);
        snowSwitch.setOnClickListener(this);
        highTempSwitch.setOnClickListener(this);
        lowTempSwitch.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prepare;
    }

    private void onToolbarNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Only the settings item does anything: it starts SettingActivity with request code 100, plays
     * the custom open transition and calls WeatherUtils.scheduleFullAd. The method returns false
     * for every item.
     */
    private boolean openSettings(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_setting) {
            startActivityForResult(new Intent(this, SettingActivity.class), 100);
            overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);

            WeatherUtils.scheduleFullAd();
        }
        return false;
    }

    /**
     * Called at the end of initViews, after the bars have been positioned, so the setProgress
     * calls made there do not reach onProgressChanged.
     */
    private void setSeekBarListeners() {
        umbrellaSeekBar.setOnSeekBarChangeListener(this);
        jacketSeekBar.setOnSeekBarChangeListener(this);
        drinkCoffeeSeekBar.setOnSeekBarChangeListener(this);
        outdoorSeekBar.setOnSeekBarChangeListener(this);
        uvSeekBar.setOnSeekBarChangeListener(this);
        snowSeekBar.setOnSeekBarChangeListener(this);
        highTempSeekBar.setOnSeekBarChangeListener(this);
        lowTempSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Sets RESULT_OK with an empty intent, so the caller gets only the code and no extras.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Inverts the stored flag; a missing key counts as true, so the first tap stores false. The
     * switch is then set from the stored value, so it matches Prefs whatever state the tap left it
     * in.
     */
    private void toggleOutdoor() {
        boolean mode = !prefs.getBoolean("enable_outdoor", true);
        prefs.putBoolean2("enable_outdoor", mode);
        outdoorSwitch.setChecked(mode);
    }

    /**
     * Same invert-and-sync steps as toggleOutdoor, on the enable_snow key.
     */
    private void toggleSnow() {
        boolean mode = !prefs.getBoolean("enable_snow", true);
        prefs.putBoolean2("enable_snow", mode);
        snowSwitch.setChecked(mode);
    }

    /**
     * Same invert-and-sync steps, on the enable_uv key.
     */
    private void toggleUv() {
        boolean mode = !prefs.getBoolean("enable_uv", true);
        prefs.putBoolean2("enable_uv", mode);
        uvSwitch.setChecked(mode);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass handles back, so RESULT_OK is in place when the
        // activity closes.
        finishWithResult();
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Dispatches switch taps by view id, and each branch flips exactly one stored flag.
        switch (view.getId()) {
            case R.id.sw_high_temperature:
                toggleHighTemp();
                break;
            case R.id.sw_jacket:
                toggleJacket();
                break;
            case R.id.sw_low_temperature:
                toggleLowTemp();
                break;
            case R.id.sw_outdoor_activities:
                toggleOutdoor();
                break;
            case R.id.sw_snow:
                toggleSnow();
                break;
            case R.id.sw_umbrella:
                toggleUmbrella();
                break;
            case R.id.sw_uv:
                toggleUv();
                break;
        }
    }


    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Temperature seek bars start at 0, so their progress is offset from the displayed value
        switch (seekBar.getId()) {
            // High temperature uses offset +30: position 0 reads 30 degrees, and the default 35
            // sits at position 5. The degree value goes through UnitFormat.toDisplayTemp and is
            // followed by the _do string.
            case R.id.sb_high_temperature:
                highTempValue.setText(UnitFormat.toDisplayTemp(progress + 30) + getString(R.string._do));
                break;
            // Jacket uses offset -1: position 0 reads -1 degree, and the default 16 sits at
            // position 17.
            case R.id.sb_jacket:
                jacketValue.setText(UnitFormat.toDisplayTemp(progress - 1) + getString(R.string._do));
                break;
            // Low temperature uses offset -20: position 20 reads 0 degrees, which is the default.
            case R.id.sb_low_temperature:
                lowTempValue.setText(UnitFormat.toDisplayTemp(progress - 20) + getString(R.string._do));
                break;
            // Percentage bars show their raw position.
            case R.id.sb_outdoor_activities:
                outdoorValue.setText(progress + "%");
                break;
            case R.id.sb_snow:
                snowValue.setText(progress + "%");
                break;
            case R.id.sb_umbrella:
                umbrellaValue.setText(progress + "%");
                break;
            // UV shows the raw position with no unit sign.
            case R.id.sb_uv:
                uvValue.setText(progress + "");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Values are saved only when a drag ends, using the same offsets as onProgressChanged, so
        // Prefs holds degrees or percentages rather than positions. For example, high-temperature
        // position 5 is stored as 35. Positions changed by setProgress in code never pass through
        // here, so they are not saved.
        switch (seekBar.getId()) {
            case R.id.sb_high_temperature:
                prefs.putInt2("value_high_temp", seekBar.getProgress() + 30);
                break;
            case R.id.sb_jacket:
                prefs.putInt2("value_coat_temp", seekBar.getProgress() - 1);
                break;
            case R.id.sb_low_temperature:
                prefs.putInt2("value_low_temp", seekBar.getProgress() - 20);
                break;
            case R.id.sb_outdoor_activities:
                prefs.putInt2("value_outdoor", seekBar.getProgress());
                break;
            case R.id.sb_snow:
                prefs.putInt2("value_snow", seekBar.getProgress());
                break;
            case R.id.sb_umbrella:
                prefs.putInt2("value_umbrella", seekBar.getProgress());
                break;
            case R.id.sb_uv:
                prefs.putInt2("value_uv", seekBar.getProgress());
                break;
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        // Prefs and the views must exist before the switches and bars are filled in below.
        prefs = Prefs.getInstance();
        initToolbar();
        bindViews();

        // Every flag defaults to true when its key is missing, the same default the toggle methods
        // assume.
        umbrellaSwitch.setChecked(prefs.getBoolean("enable_umbrella", true));
        jacketSwitch.setChecked(prefs.getBoolean("enable_coat", true));
        highTempSwitch.setChecked(prefs.getBoolean("enable_high_temp", true));
        lowTempSwitch.setChecked(prefs.getBoolean("enable_low_temp", true));
        snowSwitch.setChecked(prefs.getBoolean("enable_snow", true));
        uvSwitch.setChecked(prefs.getBoolean("enable_uv", true));
        outdoorSwitch.setChecked(prefs.getBoolean("enable_outdoor", true));

        // Stored values are turned back into positions by undoing the offsets: the coat value gets
        // +1, high temperature -30 and low temperature +20. With the defaults this gives positions
        // 17, 5 and 20.
        umbrellaSeekBar.setProgress(prefs.getInt("value_umbrella", 50));
        jacketSeekBar.setProgress(prefs.getInt("value_coat_temp", 16) + 1);
        highTempSeekBar.setProgress(prefs.getInt("value_high_temp", 35) - 30);
        lowTempSeekBar.setProgress(prefs.getInt("value_low_temp", 0) + 20);
        snowSeekBar.setProgress(prefs.getInt("value_snow", 50));
        uvSeekBar.setProgress(prefs.getInt("value_uv", 6));
        outdoorSeekBar.setProgress(prefs.getInt("value_outdoor", 30));

        // The labels are written by hand because the bar listeners are not attached yet. The min
        // and max captions that follow show the degree range of each temperature bar: -1 to 32, 30
        // to 50 and -20 to 20.
        umbrellaValue.setText(umbrellaSeekBar.getProgress() + "%");
        jacketValue.setText(UnitFormat.toDisplayTemp(jacketSeekBar.getProgress() - 1) + getString(R.string._do));
        highTempValue.setText(UnitFormat.toDisplayTemp(highTempSeekBar.getProgress() + 30) + getString(R.string._do));
        lowTempValue.setText(UnitFormat.toDisplayTemp(lowTempSeekBar.getProgress() - 20) + getString(R.string._do));
        snowValue.setText(snowSeekBar.getProgress() + "%");
        uvValue.setText(uvSeekBar.getProgress() + "");
        outdoorValue.setText(outdoorSeekBar.getProgress() + "%");

        ((TextView) findViewById(R.id.tv_jacket_min)).setText(UnitFormat.toDisplayTemp(-1.0) + getString(R.string._do));
        ((TextView) findViewById(R.id.tv_jacket_max)).setText(UnitFormat.toDisplayTemp(32.0) + getString(R.string._do));
        ((TextView) findViewById(R.id.tv_temp_high_min)).setText(UnitFormat.toDisplayTemp(30.0) + getString(R.string._do));
        ((TextView) findViewById(R.id.tv_temp_high_max)).setText(UnitFormat.toDisplayTemp(50.0) + getString(R.string._do));
        ((TextView) findViewById(R.id.tv_temp_low_min)).setText(UnitFormat.toDisplayTemp(-20.0) + getString(R.string._do));
        ((TextView) findViewById(R.id.tv_temp_low_max)).setText(UnitFormat.toDisplayTemp(20.0) + getString(R.string._do));

        setSeekBarListeners();
        // Loads a banner into the ad container with the unit id from resources, then logs the
        // screen-view event.
        AdBannerLoader.with(this, adContainer).setAdUnitId(getString(R.string.admob_banner_id)).load();
        AnalyticsHelper.logEvent("on_screen_prepare_your_day");
    }

    /**
     * Same invert-and-sync steps as toggleOutdoor, on the enable_coat key used by the jacket row.
     */
    public void toggleJacket() {
        boolean mode = !prefs.getBoolean("enable_coat", true);
        prefs.putBoolean2("enable_coat", mode);
        jacketSwitch.setChecked(mode);
    }

    /**
     * Same steps, on the enable_high_temp key.
     */
    public void toggleHighTemp() {
        boolean mode = !prefs.getBoolean("enable_high_temp", true);
        prefs.putBoolean2("enable_high_temp", mode);
        highTempSwitch.setChecked(mode);
    }

    /**
     * Same steps, on the enable_low_temp key.
     */
    public void toggleLowTemp() {
        boolean mode = !prefs.getBoolean("enable_low_temp", true);
        prefs.putBoolean2("enable_low_temp", mode);
        lowTempSwitch.setChecked(mode);
    }

    /**
     * Same steps, on the enable_umbrella key.
     */
    public void toggleUmbrella() {
        boolean mode = !prefs.getBoolean("enable_umbrella", true);
        prefs.putBoolean2("enable_umbrella", mode);
        umbrellaSwitch.setChecked(mode);
    }

    /**
     * Returns false whatever openSettings returns.
     */
    public boolean onToolbarMenuItemClick(MenuItem item) {
        this.openSettings(item);
        return false;
    }
}
