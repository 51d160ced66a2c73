/*
 * Lets the user pick a notification style from a two-column grid of icons. Tapping an icon opens a
 * bottom sheet with a larger preview. Apply saves the enable flag and the chosen index in prefs,
 * then tells WeatherService to start the notification. getLayoutId and initViews override
 * BaseActivity hooks, and the adapter calls back into onIconSelected.
 */
package com.dallavan.weather21.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.ads.AdBannerLoader;
import app.adapters.NotificationAdapter;
import app.weather.util.Prefs;
import app.analytics.AnalyticsHelper;

import com.dallavan.weather21.services.WeatherService;
import com.bumptech.glide.Glide;
import com.forecast.weather.live.accurate.R;

public class NotificationActivity extends BaseActivity implements NotificationAdapter
        .OnNotificationSelectedListener {

    // region Properties

    private NotificationAdapter mNotificationAdapter;
    /**
     * Set by onIconSelected before the sheet is shown and saved as the chosen index by
     * applyNotification.
     */
    private int mSelectedPosition;
    private FrameLayout mFlAdBanner;

    // endregion

    // region Private methods

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.forecast.weather.live.accurate.R.id
                .toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    }

    // endregion

    // region Handle events

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void applyNotification(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int position, View v) {
        // The prefs are written before the start intent is sent, and the adapter's highlight is
        // updated after it.
        Prefs.getInstance().putBoolean2("enable_notification",
                true);
        Prefs.getInstance().putInt2("notification_position", mSelectedPosition);

        Intent intent = new Intent(this, WeatherService.class);
        intent.setAction("action_start_notification");
        startService(intent);

        mNotificationAdapter.setSelectedIndex(mSelectedPosition);
        dialog.dismiss();
        // The event name counts from 1, so the icon at index 0 is logged as apply_notification_1.
        AnalyticsHelper.logEvent("apply_notification_" + (position + 1));
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void initViews() {

        // initialize toolbar
        initToolbar();
        mFlAdBanner = (FrameLayout) findViewById(R.id.fl_ad_banner);

        // initialize notification adapter
        mNotificationAdapter = new NotificationAdapter(this, this);

        // initialize list
        RecyclerView rvThemes = (RecyclerView) findViewById(R.id.rv_themes);
        // Two columns, scrolling vertically and not reversed.
        rvThemes.setLayoutManager(new GridLayoutManager(this, 2,

                GridLayoutManager.VERTICAL, false));
        rvThemes.setAdapter(mNotificationAdapter);
        AdBannerLoader.with(this, mFlAdBanner).setAdUnitId
                (getString(R.string.admob_banner_id)).load();
        AnalyticsHelper.logEvent("on_screen_notification");
    }

    @Override
    public void onIconSelected(int position) {
        mSelectedPosition = position;
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_apply_notification, null);

        ImageView image = (ImageView) v.findViewById(R.id.image_view);
        // The preview shows the same icon as the tapped grid cell, taken from the adapter's list
        // at that position.
        Glide.with(this).load(mNotificationAdapter
                .getNotificationIcons().get(position)).into(image);

        v.findViewById(R.id.btn_apply).setOnClickListener(button ->
                applyNotification(dialog, position, button));

        dialog.setContentView(v);
        dialog.show();
    }

    // endregion

    // region Override methods

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification;
    }

    // endregion
}
