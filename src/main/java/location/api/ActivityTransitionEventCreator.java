/*
 * Rebuilds an `ActivityTransitionEvent` from a SafeParcel-encoded `Parcel`. `validateObjectHeader`
 * returns the end position. The loop reads field headers until that position and keeps fields 1, 2
 * and 3 as activity type, transition type and elapsed time. `ensureAtEnd` then checks that reading
 * stopped exactly at that end.
 */
package location.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel leaves its zero default in the event.
        int transitionType = 0;
        long elapsedRealTimeNanos = 0;
        int activityType = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Unknown field ids are skipped by their declared size, so a writer that
                        // adds fields still parses here.
                        SafeParcelReader.skipUnknownField(parcel, readHeader);
                    } else {
                        elapsedRealTimeNanos = SafeParcelReader.readLong(parcel, readHeader);
                    }
                } else {
                    transitionType = SafeParcelReader.readInt(parcel, readHeader);
                }
            } else {
                activityType = SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        // Fails if the read position does not land on the end computed from the header.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ActivityTransitionEvent(activityType, transitionType, elapsedRealTimeNanos);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionEvent[i];
    }
}
