/*
 * Receives weather results for one location, one method per kind of data: current conditions,
 * generic weather entries, hourly, daily and forecast lists, and detailed days. Every method
 * carries the LocationModel the data belongs to, so a single implementation can serve several
 * locations.
 */
package app.weather.listener;

import app.weather.model.DetailedWeather;
import app.weather.model.ForecastBase;
import app.weather.model.HourlyForecast;
import app.weather.model.WeatherBase;
import app.weather.model.WeatherInfo;

import com.bstech.weatherlib.models.LocationModel;

import java.util.List;

public interface WeatherCallback {

    void onWeatherInfo(WeatherInfo weatherInfo, LocationModel weatherLocation);
    void onWeatherBaseList(List<WeatherBase> weatherBaseList, LocationModel weatherLocation);
    void onHourlyList(List<HourlyForecast> hourlyForecasts, LocationModel weatherLocation);
    void onDailyList(List<HourlyForecast> dailyForecasts, LocationModel weatherLocation);
    void onForecastList(List<ForecastBase> forecastBaseList, LocationModel weatherLocation);
    void onDetailedWeather(List<DetailedWeather> detailedWeathers, LocationModel weatherLocation);
}
