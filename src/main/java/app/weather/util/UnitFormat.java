/*
 * Converts metric weather values (km, km/h, millibars, mm, Celsius) to other units and builds
 * display strings in the units chosen in Prefs. The settings are read again on every call, so a
 * change shows up on the next format. Every converter except toBar casts to int, which truncates
 * toward zero rather than rounding. When nothing is stored, the defaults are miles, inches and
 * Fahrenheit, km/h for speed and mb for pressure.
 */
package app.weather.util;

import android.content.Context;

import app.support.text.util.StringUtil;

import com.forecast.weather.live.accurate.R;

public class UnitFormat {

    /**
     * The int cast truncates. For example 10 km × 0.621371192 = 6.21, which gives 6. A value of
     * -1.5 km gives -0.93, which becomes 0.
     */
    public static int toMiles(double km) {
        return (int)(km * 0.621371192);
    }

    /**
     * Reuses toMiles because converting km/h to mph uses the same factor as converting km to
     * miles.
     */
    public static int toMph(double kph) {
        return toMiles(kph);
    }

    public static int toMmHg(double mb) {
        return (int)(mb * 0.750062);
    }

    public static int toInches(double mm)
    {
        return (int)(mm * 0.0393700787);
    }

    /**
     * The cast truncates toward zero. For example 21.5 °C gives 70.7, which becomes 70, and -17.9
     * °C gives -0.22, which becomes 0.
     */
    public static int toFahrenheit(double c)
    {
        return (int)(c * 1.8 + 32);
    }

    public static int toInchesHg(double mb) {
        return (int)(mb * 0.0295301);
    }

    public static int toPsi(double mb) {
        return (int)(mb * 0.0145037738);
    }

    public static int toFeetPerSecond(double kph) {
        return (int)(kph * 0.91134442);
    }

    public static int toKnots(double kph) {
        return (int)(kph * 0.539956803);
    }

    public static int toMetersPerSecond(double kph) {
        // 20 km/h gives 20000 / 3600 = 5.55, which becomes 5.
        return (int)(1000 * kph / 3600);
    }

    public static double toBar(double mb) {
        return (mb * 0.001);
    }

    /**
     * The mm branch prints the raw double, such as "2.5 mm". The inch branch truncates, so 20 mm
     * (0.787 in) shows as "0 in".
     */
    public static String formatPrecipitation(double precipMm) {
        if (Prefs.getInstance().getBoolean(Prefs.IS_MM_UNIT, false)) {
            return precipMm + " mm";
        } else {
            return toInches(precipMm) + " in";
        }
    }

    public static String formatSpeed(double speedKph) {
        switch (Prefs.getInstance().getInt(Prefs.SPEED_UNIT, 2)) {
            case 0:
                return StringUtil.appendValueUnit(new StringBuilder(), (int)speedKph, " kph");
            case 1:
                 return toMph(speedKph) + " mph";
            case 3:
                return toMetersPerSecond(speedKph) + " m/s";
            case 4:
                return toKnots(speedKph) + " knots";
            case 5:
                return toFeetPerSecond(speedKph) + " ft/s";
            case 2:
            default:
                return StringUtil.appendValueUnit(new StringBuilder(), (int)speedKph, " km/h");
        }
    }

    public static String formatPressure(double pressureMb) {
        switch (Prefs.getInstance().getInt(Prefs.PRESSURE_UNIT, 0)) {
            case 1:
                return toInchesHg(pressureMb) + "inHg";
            case 2:
                return toPsi(pressureMb) + "psi";
            case 3:
                // toBar returns a double, so the full double text is printed before "b", not a
                // whole number.
                return toBar(pressureMb) + "b";
            case 4:
                return toMmHg(pressureMb) + "mmHg";
            case 0:
            default:
               return StringUtil.appendValueUnit(new StringBuilder(), (int)pressureMb, "mb");
        }
    }

    public static String formatDistance(double visibilityKilometer) {
        if (Prefs.getInstance().getBoolean(Prefs.IS_KM_UNIT, false)) {
            return StringUtil.appendValueUnit(new StringBuilder(), (int)visibilityKilometer, " km");
        } else {
            return toMiles(visibilityKilometer) + " mi";
        }
    }

    /**
     * Celsius values are truncated as well, so 23.9 is shown as 23.
     */
    public static int toDisplayTemp(double temp) {
        return Prefs.getInstance().getBoolean(Prefs.IS_CELSIUS_UNIT, false) ? (int)temp : toFahrenheit(temp);
    }

    /**
     * Picks the _doC or _doF string resource using the same IS_CELSIUS_UNIT flag as toDisplayTemp,
     * so the label matches the numbers.
     */
    public static String getTempUnitName(Context context) {
        return context.getString(Prefs.getInstance().getBoolean(Prefs.IS_CELSIUS_UNIT, false) ? R.string._doC : R.string._doF);
    }

    public static String getDegreeSymbol(Context context) {
        return Prefs.getInstance().getBoolean(Prefs.IS_CELSIUS_UNIT, false) == true ? context.getString(R.string._do) : context.getString(R.string._do);
    }
}
