/*
 * Extends ForecastBase with per-hour text, code, index, temperature bounds, UV, wind, humidity and
 * rain amount.
 */
package app.weather.model;

public class HourlyForecast extends ForecastBase {
    public String hourText;
    public int hourCode;
    public int hourIndex;
    public double tempHigh;
    public double tempLow;
    public int hourUv;
    public int hourWind;
    public int hourHumidity;
    public double rainAmount;
}
