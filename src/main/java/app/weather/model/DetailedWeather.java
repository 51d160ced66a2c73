/*
 * Mutable data holder extending WeatherBase with a day's sun and moon times, separate day and
 * night text, icon, temperature and rain chance, plus UV, wind, humidity, cloud cover and rain
 * amount.
 */
package app.weather.model;

public class DetailedWeather extends WeatherBase {
    public long sunrise;
    public long sunset;
    public long moonrise;
    public long moonset;
    public long updateTime;
    public String dayText;
    public double dayTemperature;
    public int dayIconCode;
    public int dayRainChance;
    public double nightTemperature;
    public String nightText;
    public int nightIconCode;
    public int nightRainChance;
    public int uvIndex;
    public double windSpeed;
    public String moonPhase;
    public int moonAge;
    public boolean isDaylight;
    public int humidity;
    public int cloudCover;
    public String windDirection;
    public double rainAmount;
}
