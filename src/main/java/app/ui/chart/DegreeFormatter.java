/*
 * Formats a chart value as whole degrees: the int cast truncates toward zero, so 23.9 gives 23 and
 * -2.7 gives -2, and StringUtil.appendValueUnit builds the label from that number and the degree
 * sign.
 */
package app.ui.chart;

import app.support.text.util.StringUtil;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.data.Entry;

public class DegreeFormatter implements com.github.mikephil.charting.formatter.IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return StringUtil.appendValueUnit(new StringBuilder(), (int) value, "°");
    }
}
