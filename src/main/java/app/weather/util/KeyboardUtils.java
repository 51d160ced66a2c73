package app.weather.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility class of keyboard operations.
 */
public class KeyboardUtils {

    /**
     * Hide system keyboard
     *
     * @param activity current activity.
     * @param view view to be detected of focus.
     */
    public static void hideKeyboard(Context activity, View view) {
        // A null view makes this a no-op.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // A null input method manager surfaces here as the caught NullPointerException.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Focus is cleared after hiding so the view doesn't keep focus with no keyboard shown.
        if (view.isFocused()) {
            view.clearFocus();
        }
    }

    /**
     * Show system keyboard
     *
     * @param activity current activity.
     * @param view view to be detected of focus.
     */
    public static void showKeyboard(Context activity, View view) {
        if (view == null) return;
        // Focus is requested before the keyboard call so typed input goes to this view.
        if (!view.isFocused()) {
            view.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
