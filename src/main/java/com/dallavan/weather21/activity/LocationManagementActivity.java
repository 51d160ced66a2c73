/*
 * Lets the user review, add, reorder and delete saved weather locations. initViews loads the saved
 * list and inserts a current-location entry at index 0, built from intent extras or preferences.
 * Every save writes only indices 1 onward, so that entry is never stored. A location chosen in the
 * search screen comes back through onActivityResult and is appended. Its current conditions are
 * then fetched on an IO thread to fill in time zone and temperature. Deletes go through a
 * confirmation dialog that also removes the location's cached JSON files. Additions, deletions and
 * refreshes are posted as LocationItem events on EventBus.
 */
package com.dallavan.weather21.activity;

import androidx.appcompat.app.AlertDialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ads.AdBannerLoader;
import app.adapters.LocationAdapter2;
import app.home.HomeFragment;
import app.listeners.LocationAddClickListener;
import app.listeners.LocationBackClickListener;
import app.ui.swipe.SwipeItemCallback;
import app.weather.data.repository.WeatherRepository;
import app.weather.util.LocationItem;
import app.weather.util.Prefs;
import app.weather.util.WeatherUtils;

import app.analytics.AnalyticsHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationManagementActivity extends BaseActivity implements LocationAdapter2.LocationListener2 {

    private List<LocationModel> locations;
    private LocationAdapter2 adapter;
    private LinearLayout searchView;
    private RecyclerView locationsView;
    private TextView nameText;
    private FrameLayout adBanner;
    private View loadingView;
    private AlertDialog dialog;
    /**
     * Holds only the most recent fetch. Disposing it in onDestroy stops a pending result from
     * reaching onCurrentWeather after the screen is gone.
     */
    private Disposable locationSubscription;
    private androidx.recyclerview.widget.ItemTouchHelper.Callback swipeCallback;
    private String setupName;
    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    private Prefs prefs;
    /**
     * Set by onSelect. Once it is true, onDelete still builds dialogs but no longer shows them.
     */
    private boolean dismissed = false;
    private String currentName;
    private String currentTimeZone;
    private double currentTemp;

    private void onCloseClick(View view) {
        onSelect(-1);
    }

    private void onSearchClick(View view) {
        Intent intent = new Intent(this, SearchLocationActivity.class);
        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                searchView,
                "search_view");
        // Opens the search screen with a shared-element transition on the search bar; the chosen
        // location comes back in onActivityResult.
        startActivityForResult(intent, HomeFragment.searchRequestCode, options.toBundle());
        WeatherUtils.scheduleFullAd();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void confirmDelete(int position, LocationModel deleted, DialogInterface dialog, int which) {
        // The range check ignores positions that no longer exist in the list, such as a row
        // deleted earlier.
        if (position >= 0 && position < locations.size()) {
            LocationModel removed = locations.get(position);
            locations.remove(position);
            adapter.notifyDataSetChanged();
            // Each location has three cache files named after its location key, and all three are
            // deleted with it.
            deleteLocationFile(removed.getLocationKey() + "_current.json");
            deleteLocationFile(removed.getLocationKey() + "_hourly.json");
            deleteLocationFile(removed.getLocationKey() + "_daily.json");
            postLocationDeleted(deleted, position);
            List<LocationModel> saved = new ArrayList<>();
            // Index 0 is the current-location entry, so saving starts at index 1. With one entry
            // or none left, an empty list is saved.
            if (locations.size() > 1) {
                for (int i = 1; i < locations.size(); i++) {
                    saved.add(locations.get(i));
                }
            }
            WeatherUtils.saveLocationList(this, saved);
        }
    }

    private void onCancelDelete(int position, DialogInterface dialog, int which) {
        // Rebinding the row redraws it from the unchanged list, so it appears as it did before the
        // delete request.
        adapter.notifyItemChanged(position);
    }

    private void postLocationAdded(LocationModel location, int position) {
        // Added locations are posted with position 0, while deletions carry the list position they
        // had.
        EventBus.getDefault().post(new LocationItem(location, 0));
    }

    private void hideProgress() {
        // onActivityResult makes the loading view clickable and focusable so it takes touches
        // while a location is being added; this undoes that.
        loadingView.setClickable(false);
        loadingView.setFocusable(false);
    }

    private void postLocationDeleted(LocationModel location, int position) {
        EventBus.getDefault().post(new LocationItem(location, position));
    }

    /**
     * Result code is 100. onSelect passes code 2, and the close and cancel clicks pass position
     * -1.
     */
    private void finishWithResult(int position, int code) {
        Intent result = new Intent();
        result.putExtra("Location_model_delete_position", position);
        result.putExtra("Location_model_add", code);
        setResult(100, result);
        finish();
    }

    private void deleteLocationFile(String filename) {
        // Files live under WeatherRepository.getDataDir. A missing file is skipped, and the result
        // of delete is not checked.
        File file = new File(WeatherRepository.getDataDir(this), filename);
        if (file.exists()) {
            file.delete();
        }
    }

    private void loadCurrentWeather(LocationModel location) {
        // The network call runs on the IO scheduler and the result is handled on the Android main
        // thread, because onCurrentWeather updates the adapter. Any error only releases the
        // loading view.
        locationSubscription = Observable.fromCallable(() -> getCurrentWeatherJson(location))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(json -> onCurrentWeather(json), throwable -> hideProgress());
    }

    private void onCurrentWeather(String json) {
        // Relies on the fetched location still being the last entry, where addLocation appended
        // it.
        LocationModel location = locations.get(locations.size() - 1);
        try {
            // The response is a JSON array and only its first object is read. A missing key throws
            // JSONException, which is logged, and the progress view then stops blocking.
            JSONObject observation = new JSONArray(json).getJSONObject(0);
            location.timeZoneId = WeatherRepository.toTimeZoneId(observation.getString("LocalObservationDateTime"));
            location.temperature = WeatherRepository.parseTemperature(observation, "Temperature");
            adapter.notifyDataSetChanged();
            // The save runs inside the loop, once per saved entry, each time with a longer list.
            // The final call writes indices 1 to the end. With only the current-location entry
            // present, no save happens.
            List<LocationModel> cached = new ArrayList<>();
            for (int i = 1; i < locations.size(); i++) {
                cached.add(locations.get(i));
                WeatherUtils.saveLocationList(this, cached);
            }
            postLocationAdded(location, locations.size());
            hideProgress();
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new LocationBackClickListener(this));
    }

    private String getCurrentWeatherJson(LocationModel location) throws Exception {
        // The URL comes from the current_weather_condition string resource, filled with the
        // location key, the app language code and the other arguments. fetchUrl is called only
        // from loadCurrentWeather's IO scheduler.
        String url = getString(R.string.current_weather_condition, location.getLocationKey(), "YOUR_API_KEY",
                WeatherRepository.getLanguageCode(getApplicationContext()),
                "true");
        return WeatherRepository.fetchUrl(url);
    }

    public void onCancelClick(View view) {
        onSelect(-1);
    }

    public void onBackArrowClick(View view) {
        onBackPressed();
    }

    public void addLocation(LocationModel location) {
        // Duplicates are matched by location key. A duplicate is not added; instead the loading
        // view is released and a toast is shown.
        for (LocationModel item : locations) {
            if (location.getLocationKey().equals(item.getLocationKey())) {
                hideProgress();
                Toast.makeText(this, R.string.you_have_selected_an_address, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        locations.add(location);
        adapter.notifyItemInserted(locations.size() - 1);
        adapter.notifyDataSetChanged();
        // The position is set to the new list size, one more than the entry's index. Example: the
        // current entry plus two saved ones gives size 4 after adding, so the entry sits at index
        // 3 with position 4.
        location.setPosition(locations.size());
        loadCurrentWeather(location);
    }

    @SuppressLint("SetTextI18n")
    public void setUserGreeting(String name) {
        // An empty name shows the generic "you" text, and any other name gets the greeting prefix.
        if (name.equals("")) {
            nameText.setText(getString(R.string.you));
        } else {
            nameText.setText(getString(R.string.hi) + " " + name);
        }
    }

    @Override
    public void onSelect(int position) {
        // The result is set before closing. dismissed stops onDelete from showing another dialog
        // while the screen closes.
        finishWithResult(position, 2);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dismissed = true;
        onBackPressed();
    }

    @Override
    public void onDelete(LocationModel location, int position) {
        // Each call builds a new dialog and replaces the field, so onSelect can dismiss only the
        // latest one.
        dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog)
                .setTitle(R.string.delete_location)
                .setMessage(R.string.msg_delete_location)
                .setPositiveButton(R.string.delete, (dialogInterface, which) -> confirmDelete(position, location, dialogInterface, which))
                .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> onCancelDelete(position, dialogInterface, which))
                .create();
        if (!dismissed) {
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is accepted when its resultCode equals HomeFragment.searchRequestCode and data
        // is present. The loading view then takes touches until addLocation or the weather fetch
        // releases it.
        if (resultCode == HomeFragment.searchRequestCode && data != null) {
            loadingView.setClickable(true);
            loadingView.setFocusable(true);
            LocationModel location = data.getParcelableExtra("Location_model_search");
            if (location != null) {
                addLocation(location);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        if (locationSubscription != null) {
            locationSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Sets the req_gps preference, saves every entry except the current-location one, and
        // posts a LocationItem with a null model and position -1.
        Prefs.getInstance().putBoolean2("req_gps", true);
        adapter.notifyDataSetChanged();
        List<LocationModel> cachedLocations = new ArrayList<>();
        for (int i = 1; i < adapter.getLocations().size(); i++) {
            cachedLocations.add(locations.get(i));
        }
        WeatherUtils.saveLocationList(this, cachedLocations);
        EventBus.getDefault().post(new LocationItem(null, -1));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // A drag started from a row is handed to the ItemTouchHelper created in initViews.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onOrderChanged(List<LocationModel> list) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        prefs = Prefs.getInstance();
        setupName = prefs.getString("setup_name_text", "");
        initToolbar();
        searchView = findViewById(R.id.search_view);
        locationsView = findViewById(R.id.rv_location);
        nameText = findViewById(R.id.tv_name);
        adBanner = findViewById(R.id.fl_ad_banner);
        loadingView = findViewById(R.id.ln_progress);
        findViewById(R.id.ln_location).setOnClickListener(new LocationAddClickListener(this));
        setUserGreeting(setupName);

        if (getIntent() != null) {
            currentName = getIntent().getStringExtra("name_current");
            currentTimeZone = getIntent().getStringExtra("time_zone_current");
            currentTemp = getIntent().getDoubleExtra("temp_current", 0);
        }
        searchView.setOnClickListener(v -> onSearchClick(v));
        locations = WeatherUtils.loadLocationList(this);
        // The current-location name comes from the intent or, if that is empty, from the
        // cur_location_name preference. The time zone is set only when one was passed, and the
        // temperature is 0 when the extra is missing.
        LocationModel current = new LocationModel();
        if (!TextUtils.isEmpty(currentName)) {
            current.name = currentName;
        } else {
            current.name = Prefs.getInstance().getString("cur_location_name", "");
        }
        if (!TextUtils.isEmpty(currentTimeZone)) {
            current.timeZoneId = currentTimeZone;
        }
        current.temperature = currentTemp;
        // Inserted after loading, so indices 1 onward keep the stored order and line up with what
        // the save loops write back.
        locations.add(0, current);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new LocationAdapter2(this, locations, this);
        locationsView.setLayoutManager(layoutManager);
        locationsView.setAdapter(adapter);
        swipeCallback = new SwipeItemCallback(adapter, 0);
        // The ItemTouchHelper runs on SwipeItemCallback, built around the adapter; onStartDrag
        // relies on it for reordering.
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(locationsView);
        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(locationsView.getContext(), layoutManager.getOrientation());
        locationsView.addItemDecoration(divider);
        AdBannerLoader.with(this, adBanner)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();
        AnalyticsHelper.logEvent("on_screen_location");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_address;
    }
}
