// Stand-in for Google Play services ClientIdentity. Requests carry identities in parcels; nothing in the
// app reads one, so CREATOR reads past the parcelled fields (uid, package name) without keeping them.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class ClientIdentity {
    public static final Parcelable.Creator<ClientIdentity> CREATOR = new Parcelable.Creator<ClientIdentity>() {
        @Override
        public ClientIdentity createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, SafeParcelReader.readHeader(parcel));
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ClientIdentity();
        }

        @Override
        public ClientIdentity[] newArray(int size) {
            return new ClientIdentity[size];
        }
    };
}
