/*
 * Base for screens: each subclass supplies its layout resource and its view setup. onCreate
 * inflates that layout before calling initViews, so views can already be looked up there.
 */
package com.dallavan.weather21.activity;

import androidx.annotation.Nullable;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.forecast.weather.live.accurate.R;

public abstract class BaseActivity extends AppCompatActivity {
    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing transition for the activity being finished by back navigation.
        overridePendingTransition(R.anim.ac_close_enter, R.anim.ac_close_exit);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
