package app.weather.util;

import com.bstech.weatherlib.models.LocationModel;

/**
 * Pairs a location with its index.
 */
public class LocationItem {
    /**
     * Both fields are set once in the constructor. The index is stored as given, without any range
     * check.
     */
    private LocationModel location;
    private int index;

    /**
     * Constructor.
     *
     * @param location the location instance.
     * @param index the index of the location.
     */
    public LocationItem(LocationModel location, int index) {
        this.location = location;
        this.index = index;
    }

    public LocationModel getLocation() {
        return location;
    }

    public int getIndex() {
        return index;
    }
}
