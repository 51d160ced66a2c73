/*
 * Decodes a `LocationAvailability` from a SafeParcel `Parcel`. Field 1 is cell status, field 2
 * wifi status, field 3 elapsed realtime, field 4 location status and field 5 a `zzbo` array.
 * Unknown ids are skipped and the end position is verified. The constructor takes location status
 * first, so its argument order differs from the field id order.
 */
package location.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.zzbo;

public final class LocationAvailabilityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults apply when a field is absent: location status 1000, wifi and cell 1, time 0 and
        // a null array.
        int locationStatus = 1000;
        long elapsedRealtimeNs = 0;
        zzbo[] batchedStatus = null;
        int wifiStatus = 1;
        int cellStatus = 1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                SafeParcelReader.skipUnknownField(parcel, readHeader);
                            } else {
                                // The array is built element by element with `zzbo.CREATOR`. It
                                // stays null if field 5 never appears.
                                batchedStatus = SafeParcelReader.createTypedArray(parcel, readHeader, zzbo.CREATOR);
                            }
                        } else {
                            locationStatus = SafeParcelReader.readInt(parcel, readHeader);
                        }
                    } else {
                        elapsedRealtimeNs = SafeParcelReader.readLong(parcel, readHeader);
                    }
                } else {
                    wifiStatus = SafeParcelReader.readInt(parcel, readHeader);
                }
            } else {
                cellStatus = SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The argument order is location status, cell, wifi, time, array. Swapping `cellStatus`
        // and `wifiStatus` here would silently mix the two readings, since both are ints.
        return new LocationAvailability(locationStatus, cellStatus, wifiStatus, elapsedRealtimeNs, batchedStatus);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationAvailability[i];
    }
}
