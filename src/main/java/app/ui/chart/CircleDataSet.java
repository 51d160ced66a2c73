/*
 * A LineDataSet with one extra flag, circlesEnabled, true by default; ValueLabelRenderer draws a
 * set's value labels below its points when it is false, above otherwise.
 */
package app.ui.chart;

import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class CircleDataSet extends LineDataSet {

    private boolean circlesEnabled = true;

    public CircleDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * 数值标签是否画在点的上方，否则画在下方
     */
    public boolean isCirclesEnabled() {
        return circlesEnabled;
    }

    /**
     * Returns this so the flag can be set in the same expression as the constructor.
     */
    public CircleDataSet setCirclesEnabled(boolean circlesEnabled) {
        this.circlesEnabled = circlesEnabled;
        return this;
    }

}
