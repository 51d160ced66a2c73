/*
 * Appends an int and a suffix to a caller's StringBuilder and returns the text; appendPercent puts
 * that text into a TextView.
 */
package app.support.text.util;

import android.widget.TextView;

/**
 * String-concatenation helpers: a value followed by its unit or sign.
 */
public class StringUtil {

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * This mutates sb itself, so a reused builder keeps growing.
     */
    public static String appendValueUnit(StringBuilder sb, int value, String unit) {
        return sb.append(value).append(unit).toString();
    }

    public static void appendPercent(StringBuilder sb, int value, String sign, TextView textView) {
        textView.setText(appendValueUnit(sb, value, sign));
    }
}
