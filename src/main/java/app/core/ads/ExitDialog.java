package app.core.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.forecast.weather.live.accurate.R;

import app.ads.NativeAdLoader;

/**
 * The dialog shown on back from the main screen: a native ad, an optional rate-app button, Exit and Cancel.
 * Exit runs the callback given to the Builder. The layout must hold fl_ad_native, btn_rate, btn_exit and btn_cancel.
 */
public class ExitDialog {
    private final Activity activity;
    private final AlertDialog dialog;

    private ExitDialog(Builder builder) {
        activity = builder.activity;
        View view = LayoutInflater.from(activity).inflate(builder.layoutId, null);
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(builder.cancelable).create();

        View rateButton = view.findViewById(R.id.btn_rate);
        rateButton.setVisibility(builder.showRate ? View.VISIBLE : View.GONE);
        rateButton.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()))));
        view.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            dialog.dismiss();
            builder.onExit.run();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());

        new NativeAdLoader.Builder(activity)
                .setContainer(view.findViewById(R.id.fl_ad_native))
                .setLayoutId(R.layout.layout_ads_native)
                .setAdUnitId(builder.nativeAdId)
                .build()
                .load();
    }

    /**
     * Shows the dialog and answers false, so the caller waits for the user's choice. Answers true, without a
     * dialog, only when the activity is already finishing.
     */
    public boolean shouldExit() {
        if (activity.isFinishing()) {
            return true;
        }
        dialog.show();
        return false;
    }

    public static class Builder {
        private final Activity activity;
        private final String nativeAdId;
        private final Runnable onExit;
        private boolean cancelable = true;
        private boolean showRate;
        private int layoutId;

        public Builder(Activity activity, String nativeAdId, Runnable onExit) {
            this.activity = activity;
            this.nativeAdId = nativeAdId;
            this.onExit = onExit;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowRate(boolean showRate) {
            this.showRate = showRate;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ExitDialog build() {
            return new ExitDialog(this);
        }
    }
}
