/*
 * Mutable data holder for a snapshot of current conditions: temperatures, humidity, dew point,
 * wind, pressure, visibility, UV, cloud cover, precipitation, moon phase, and descriptive text and
 * icon.
 */
package app.weather.model;

public class WeatherInfo {
    public int uvIndex;
    public long timestamp;
    public int cloudCover;
    public int visibility;
    public int windDirection;
    public double temperature;
    public double feelsLike;
    public double minTemp;
    public double maxTemp;
    public double humidity;
    public double dewPoint;
    public double windSpeed;
    public int iconCode;
    public int moonPhase;
    public double pressure;
    public String name;
    public String description;
    public String sunInfo;
    public String icon;
    public double precipitation;
}
