// Stand-in for MPAndroidChart 3.0.3 Description (the app switches it off; the stand-in draws no description).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
