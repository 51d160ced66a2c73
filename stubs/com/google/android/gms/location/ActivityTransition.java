// Stand-in for Google Play services ActivityTransition.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Decodes field 1 as the activity type and field 2 as the transition type, skipping any other
 * field, and a missing field stays 0. Unlike the library class, it is not Parcelable itself, so it
 * cannot be written back.
 */
public class ActivityTransition {
    public static final Parcelable.Creator<ActivityTransition> CREATOR = new Parcelable.Creator<ActivityTransition>() {
        @Override
        public ActivityTransition createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int activityType = 0;
            int transitionType = 0;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                int fieldId = SafeParcelReader.getFieldId(header);
                if (fieldId == 1) {
                    activityType = SafeParcelReader.readInt(parcel, header);
                } else if (fieldId == 2) {
                    transitionType = SafeParcelReader.readInt(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ActivityTransition(activityType, transitionType);
        }

        @Override
        public ActivityTransition[] newArray(int size) {
            return new ActivityTransition[size];
        }
    };

    private final int activityType;
    private final int transitionType;

    ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
