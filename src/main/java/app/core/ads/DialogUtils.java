/*
 * Builds the app's dialogs: an alert that sends the user to this app's system settings page to
 * grant the location permission, and a DialogFragment that wraps a native ad. The ad dialog
 * creates a bare FrameLayout, starts a NativeAdLoader on it, and gives that same layout to the
 * AlertDialog as its view. The ad therefore appears inside the dialog whenever the cached or
 * loaded ad arrives.
 */
package app.core.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.forecast.weather.live.accurate.R;

import app.ads.NativeAdLoader;

public class DialogUtils {

    /**
     * Asks for the location permission again: Settings opens this app's settings screen for the given request
     * code; Cancel runs onCancel.
     */
    public static void showPermissionDialog(Activity activity, int requestCode, DialogInterface.OnClickListener onCancel) {
        // setCancelable(false) ignores back presses and outside taps, so only the two buttons
        // close this dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lib_core_permission_title)
                .setMessage(R.string.lib_core_permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.lib_core_settings, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    /**
     * Shows a dialog holding a native ad.
     */
    public static void show(FragmentManager fragmentManager) {
        // Each call commits a new fragment under this tag, even while one is already showing.
        new AdDialogFragment().show(fragmentManager, "ad_dialog");
    }

    public static class AdDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The load starts before the dialog exists. A cached ad fills the container at once,
            // while a network ad fills it later or hides it if the load fails.
            FrameLayout adContainer = new FrameLayout(requireContext());
            new NativeAdLoader.Builder(requireContext())
                    .setContainer(adContainer)
                    .setLayoutId(R.layout.layout_ads_native)
                    .setAdUnitId(getString(R.string.ad_native_advanced_id))
                    .build()
                    .load();
            // A null listener on OK just dismisses the dialog.
            return new AlertDialog.Builder(requireContext())
                    .setView(adContainer)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
