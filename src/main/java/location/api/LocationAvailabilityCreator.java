package location.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.zzbo;

public final class LocationAvailabilityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // This is the end offset of this object's payload. The loop reads fields until the parcel
        // position reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stay in place for any field id the parcel does not contain.
        int field4 = 1000;
        long field3 = 0;
        zzbo[] field5 = null;
        int field2 = 1;
        int field1 = 1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                // Unknown ids are skipped, so payloads with extra fields still
                                // decode.
                                SafeParcelReader.skipUnknownField(parcel, readHeader);
                            } else {
                                field5 = SafeParcelReader.createTypedArray(parcel, readHeader, zzbo.CREATOR);
                            }
                        } else {
                            field4 = SafeParcelReader.readInt(parcel, readHeader);
                        }
                    } else {
                        field3 = SafeParcelReader.readLong(parcel, readHeader);
                    }
                } else {
                    field2 = SafeParcelReader.readInt(parcel, readHeader);
                }
            } else {
                field1 = SafeParcelReader.readInt(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The argument order differs from the field ids: field 4 comes first, then 1, 2, 3 and 5.
        return new LocationAvailability(field4, field1, field2, field3, field5);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationAvailability[i];
    }
}
