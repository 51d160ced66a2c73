package app.build;

import com.forecast.weather.live.accurate.R;

/** The attribute lists the custom views read by index (res/values/attrs_custom_views.xml). */
public final class AttrIds {
    public static final class styleable {
        public static final int[] SunView = R.styleable.SunView;
        public static final int[] GradientTextView = R.styleable.GradientTextView;
    }
}
