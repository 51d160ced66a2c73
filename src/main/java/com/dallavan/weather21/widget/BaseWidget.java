package com.dallavan.weather21.widget;

import android.appwidget.AppWidgetProvider;

/**
 * Base of the widget providers. WeatherService sets the flags just before it broadcasts
 * ACTION_APPWIDGET_UPDATE to a provider, and that provider's updateWidget reads them.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    /** Weather is still loading: the widgets show the spinner, or keep what they show. */
    public static boolean forceUpdate;
    /** Minute-tick redraw: the widgets push only clock and date. */
    public static boolean backgroundUpdate;
}
