/*
 * Writes a LocationModel with all its fields set to a Parcel, rewinds the parcel and rebuilds the
 * model through CREATOR, expecting every value back. setDataPosition(0) is required because
 * writing leaves the position at the end of the data, where reading would find nothing. recycle
 * runs only after the copy has been built.
 */
package com.bstech.weatherlib.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationModelTest {

    @Test
    public void survivesAParcel() {
        LocationModel model = new LocationModel("353412", "Hanoi", "k1", 2);
        model.countryName = "Vietnam";
        model.timeZoneId = "Asia/Ho_Chi_Minh";
        model.temperature = 31.5;
        model.setLatitude(21.028);
        model.setLongitude(105.854);
        model.state = 1;

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocationModel back = LocationModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("353412", back.getLocationKey());
        assertEquals("Hanoi", back.name);
        assertEquals("k1", back.getKey());
        assertEquals(2, back.getPosition());
        assertEquals("Vietnam", back.countryName);
        assertEquals("Asia/Ho_Chi_Minh", back.timeZoneId);
        assertEquals(31.5, back.temperature, 0);
        assertEquals(21.028, back.getLatitude(), 0);
        assertEquals(105.854, back.getLongitude(), 0);
        assertEquals(1, back.state);
    }
}
