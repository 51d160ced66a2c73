/*
 * Click listener that dismisses the time picker dialog it was built with; TimePickerDialog
 * attaches it to its cancel button.
 */
package app.ui.timepicker;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener{
    public final TimePickerDialog dialog;
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public DismissClickListener(TimePickerDialog timepicker) {
        super();
        this.dialog = timepicker;
    }
}
