// Stand-in for MPAndroidChart 3.0.3 YAxis (the app switches it off; the stand-in draws no axis).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
