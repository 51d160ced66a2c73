/*
 * Mutable data holder for a weather entry: text, code, index range, level, timestamp, coordinates
 * and source.
 */
package app.weather.model;

public class WeatherBase {
    public String text;
    public int code;
    public int startIndex;
    public int endIndex;
    public int level;
    public long timestamp;
    public String name;
    public double latitude;
    public double longitude;
    public String source;
}
