/*
 * Searches places by name as the user types and hands the chosen LocationModel back to the caller.
 * Each text change goes to performSearch, which calls LocationFetcher.search with this activity as
 * its SearchListener. onSearchResult drops replies for text no longer in the box, copies the rest
 * into the locations list and posts MSG_RESULTS so resultHandler refreshes the RecyclerView.
 * initViews registers this activity with ListenerRegistry, and onDestroy clears that registration
 * and nulls the handler.
 */
package com.dallavan.weather21.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.api.fetch.LocationFetcher;
import app.weather.listener.ListenerRegistry;
import app.adapters.LocationAdapter;
import app.home.HomeFragment;
import app.listeners.SearchBackClickListener;
import app.weather.util.WeatherUtils;

import com.wang.avi.AVLoadingIndicatorView;
import com.bstech.weatherlib.models.LocationModel;
import com.forecast.weather.live.accurate.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity implements LocationAdapter.OnLocationClickListener, LocationFetcher.SearchListener {

    /**
     * The only message code resultHandler acts on; any other code gets just the superclass call.
     */
    private static final int MSG_RESULTS = 21;

    private SearchView searchView;
    private RecyclerView locationsView;
    private AVLoadingIndicatorView loadingView;
    /**
     * LocationAdapter is built over this same list, so the list is cleared and refilled in place,
     * never replaced.
     */
    private List<LocationModel> locations = new ArrayList<>();
    private LocationAdapter adapter;

    private void onBackArrowClick(View view) {
        onBackPressed();
    }

    private void performSearch(String query) {
        // The query arrives already trimmed. Empty text clears the results at once. Otherwise the
        // loader stays visible until a reply comes, and with no network the search is skipped and
        // a toast is shown.
        if (query.isEmpty()) {
            loadingView.hide();
            locations.clear();
            adapter.notifyDataSetChanged();
        } else {
            loadingView.show();
            if (WeatherUtils.isNetworkAvailable(this)) {
                LocationFetcher.search(this, query);
            } else {
                loadingView.hide();
                Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Refreshes the result list on the main thread
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESULTS) {
                loadingView.hide();
                // Scrolls to the top before refreshing, so a new result set shows from its first
                // entry.
                locationsView.scrollToPosition(0);
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_address;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new SearchBackClickListener(this));
    }

    private void bindViews() {
        searchView = findViewById(R.id.search_view);
        locationsView = findViewById(R.id.rv_location);
        loadingView = findViewById(R.id.loading_indicator_view);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }


    @Override
    public void onSearchResult(List<LocationModel> list, String query, boolean isInterim) {
        // Replies for an older query are dropped. If the user typed "Lon" and then "London", a
        // late reply for "Lon" no longer matches the trimmed box text and is ignored.
        if (!query.equals(searchView.getQuery().toString().trim())) {
            return;
        }
        // Interim results replace the list even when they are empty. An empty final result leaves
        // the list as it was, hides the loader and is passed to LocationFetcher.reportNoResults.
        if (isInterim || !list.isEmpty()) {
            locations.clear();
            locations.addAll(list);
            // After onDestroy the handler is null, so a late reply still updates the list but
            // triggers no refresh.
            if (resultHandler != null) {
                resultHandler.sendEmptyMessage(MSG_RESULTS);
            }
        } else {
            loadingView.hide();
            LocationFetcher.reportNoResults(this, query);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        ListenerRegistry.getInstance().clearDataListener();
        resultHandler = null;
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // Registered before the query listener exists, so it is in place before any search can
        // start.
        ListenerRegistry.getInstance().setDataListener(this);
        initToolbar();
        bindViews();
        loadingView.hide();
        // Expands the search field on entry so the user can type straight away.
        searchView.onActionViewExpanded();

        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Trimmed here, which is why onSearchResult compares against the trimmed box text.
                performSearch(query.trim());
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only drops focus, because searching already runs on every text change.
                searchView.clearFocus();
                return true;
            }
        });

        adapter = new LocationAdapter(locations, this);
        locationsView.setLayoutManager(new LinearLayoutManager(this));
        locationsView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        Intent data = new Intent();
        LocationModel locationModel = locations.get(position);
        // Stamps the model with the current epoch milliseconds as a string before sending it back.
        String updateTime = System.currentTimeMillis() + "";
        locationModel.setUpdateTime(updateTime);
        data.putExtra("Location_model_search", locationModel);
        // The result code is HomeFragment.searchRequestCode, not RESULT_OK. The model travels under
        // the "Location_model_search" extra key.
        setResult(HomeFragment.searchRequestCode, data);
        searchView.onActionViewCollapsed();
        finish();
    }
}
