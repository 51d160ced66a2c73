/*
 * Decodes a `LocationRequest` from a SafeParcel `Parcel` by switching on nine field ids. Each
 * local starts at a default that is kept when its field is absent. The values are passed to the
 * constructor in field-id order 1 to 9. Unknown ids are skipped by size, and the end position is
 * verified.
 */
package location.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // The default interval of 3600000 is six times the default fastest interval of 600000, so
        // a parcel with neither field still yields a fastest value below the interval.
        long interval = 3600000;
        long fastestInterval = 600000;
        // An absent `expireAt` takes `Long.MAX_VALUE`, and an absent `numUpdates` takes
        // `Integer.MAX_VALUE`, the largest value of each type.
        long expireAt = Long.MAX_VALUE;
        long maxWaitTime = 0;
        // Priority defaults to 102 when field 1 is absent.
        int priority = 102;
        boolean explicitFastestInterval = false;
        int numUpdates = Integer.MAX_VALUE;
        float smallestDisplacement = 0.0f;
        boolean waitForAccurateLocation = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    priority = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    interval = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 3:
                    fastestInterval = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 4:
                    explicitFastestInterval = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 5:
                    expireAt = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 6:
                    numUpdates = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 7:
                    smallestDisplacement = SafeParcelReader.readFloat(parcel, readHeader);
                    break;
                case 8:
                    maxWaitTime = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 9:
                    waitForAccurateLocation = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                // Skipping unknown ids lets the loop continue on the next header instead of
                // failing.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Field 8 (`maxWaitTime`) and field 9 (`waitForAccurateLocation`) sit last, so a parcel
        // without them gets 0 and false.
        return new LocationRequest(priority, interval, fastestInterval, explicitFastestInterval, expireAt, numUpdates, smallestDisplacement, maxWaitTime, waitForAccurateLocation);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequest[i];
    }
}
