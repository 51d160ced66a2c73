package com.bstech.weatherlib.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.weather.model.WeatherInfo;

/**
 * One place the app shows weather for. key is the ListenerRegistry key the loaders deliver to
 * (pages listen under "tab_" + key); locationKey is the weather API's key for the place. Position 0
 * is the current (home) location, saved locations count from 1. state: 0 fresh fix, 1 reuse the
 * stored home model, 2 moved more than 20 km.
 */
public class LocationModel implements Parcelable {

    private String key;
    private String locationKey;
    public String name;
    public String countryName;
    public String timeZoneId;
    public double temperature;
    private double latitude;
    private double longitude;
    private int position;
    public int state;
    private String updateTime;
    private WeatherInfo weatherData;

    public LocationModel() {
    }

    public LocationModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocationModel(String locationKey, String name, String key, int position) {
        this.locationKey = locationKey;
        this.name = name;
        this.key = key;
        this.position = position;
    }

    protected LocationModel(Parcel in) {
        key = in.readString();
        locationKey = in.readString();
        name = in.readString();
        countryName = in.readString();
        timeZoneId = in.readString();
        temperature = in.readDouble();
        latitude = in.readDouble();
        longitude = in.readDouble();
        position = in.readInt();
        state = in.readInt();
        updateTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(locationKey);
        dest.writeString(name);
        dest.writeString(countryName);
        dest.writeString(timeZoneId);
        dest.writeDouble(temperature);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(position);
        dest.writeInt(state);
        dest.writeString(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Current weather carried with the model; nothing in the app fills it, so pages always reload.
     */
    public WeatherInfo getWeatherData() {
        return weatherData;
    }
}
