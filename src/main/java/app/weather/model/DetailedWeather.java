package app.weather.model;

/**
 * Daily detail record that adds sun, moon, day and night fields to WeatherBase.
 */
public class DetailedWeather extends WeatherBase {
    public long sunriseTime;
    public long sunsetTime;
    public long moonriseTime;
    public long moonsetTime;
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
}
