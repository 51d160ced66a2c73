// Stand-in for MPAndroidChart 3.0.3 ComponentBase: the on/off switch of a chart part. The stand-in chart
// draws no axes or description (the app switches them all off), so the switch changes nothing.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }
}
