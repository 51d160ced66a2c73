// Stand-in for MPAndroidChart 3.0.3 ComponentBase: the on/off switch of a chart part.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
