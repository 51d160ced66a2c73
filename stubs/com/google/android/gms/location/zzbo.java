// Stand-in for the Play services location library's own zzbo (the element type of
// LocationAvailability's batched status); its parcel payload is passed over.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzbo {
    public static final Parcelable.Creator<zzbo> CREATOR = new Parcelable.Creator<zzbo>() {
        @Override
        public zzbo createFromParcel(Parcel parcel) {
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new zzbo();
        }

        @Override
        public zzbo[] newArray(int size) {
            return new zzbo[size];
        }
    };
}
