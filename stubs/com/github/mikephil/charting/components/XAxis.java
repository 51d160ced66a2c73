// Stand-in for MPAndroidChart 3.0.3 XAxis (the app switches it off; the stand-in draws no axis).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
