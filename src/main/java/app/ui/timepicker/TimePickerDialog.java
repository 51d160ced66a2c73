/*
 * Dialog for choosing a whole hour of the day. It starts from the stored "warning_time_of_day"
 * preference, defaulting to 7. Up and down buttons move one hour at a time through a shared
 * Calendar and redraw the label. Confirm reports the hour to the listener and dismisses, and
 * cancel only dismisses. The listener is set only through newInstance; when it is null, confirming
 * just closes the dialog.
 */
package app.ui.timepicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.weather.util.Prefs;

import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends DialogFragment {
    private TimeSelectedListener listener;

    public void onDismissClicked(View v) {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_time, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(view);

        final TextView txtTime = view.findViewById(R.id.txt_time);
        final Calendar calendar = Calendar.getInstance();
        // Only the hour is replaced; minutes and date keep the current time, but the label never
        // shows them.
        calendar.set(Calendar.HOUR_OF_DAY, Prefs.getInstance().getInt("warning_time_of_day", 7));
        // The pattern prints the 12-hour value, a literal ":00" and the AM/PM marker. A stored 7
        // shows as "7:00 AM" in an English locale.
        final SimpleDateFormat sdf = new SimpleDateFormat("h':00' a", Locale.getDefault());
        txtTime.setText(sdf.format(calendar.getTime()));

        view.findViewById(R.id.btn_up).setOnClickListener(v -> {
            // add rolls the date as well, so the hour wraps: stepping up from 11 PM gives 12 AM,
            // which is HOUR_OF_DAY 0.
            calendar.add(Calendar.HOUR, 1);
            txtTime.setText(sdf.format(calendar.getTime()));
        });

        view.findViewById(R.id.btn_down).setOnClickListener(v -> {
            calendar.add(Calendar.HOUR, -1);
            txtTime.setText(sdf.format(calendar.getTime()));
        });

        view.findViewById(R.id.btn_yes).setOnClickListener(v -> onConfirm(calendar, v));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new DismissClickListener(this));

        return dialogBuilder.create();
    }

    private void onConfirm(Calendar calendar, View v) {
        if (listener != null) {
            // The reported value is the 24-hour hour, 0 to 23, so 11 PM is sent as 23.
            listener.onTimeSelected(calendar.get(Calendar.HOUR_OF_DAY));
        }
        dismiss();
    }

    public static TimePickerDialog newInstance(TimeSelectedListener listener) {
        TimePickerDialog tpd = new TimePickerDialog();
        tpd.listener = listener;
        return tpd;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    public interface TimeSelectedListener {
        void onTimeSelected(int hour);
    }
}
