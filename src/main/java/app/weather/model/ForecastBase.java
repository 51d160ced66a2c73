/*
 * Mutable data holder for one forecast entry with text, code, timestamp and temperature range.
 */
package app.weather.model;

public class ForecastBase {
    public String text;
    public int code;
    public int dayIndex;
    public int dayCode;
    public long timestamp;
    public String name;
    public double tempMax;
    public double tempMin;
}
