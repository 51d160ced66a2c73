package location.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // This is the end offset of this object's payload. Fields are read until the position
        // reaches it.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults apply when a field id is missing. Each one is overwritten only if its id
        // appears.
        long field2 = 3600000;
        long field3 = 600000;
        long field5 = Long.MAX_VALUE;
        long field8 = 0;
        int field1 = 102;
        boolean field4 = false;
        int field6 = Integer.MAX_VALUE;
        float field7 = 0.0f;
        boolean field9 = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    field2 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 3:
                    field3 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 4:
                    field4 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 5:
                    field5 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 6:
                    field6 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 7:
                    field7 = SafeParcelReader.readFloat(parcel, readHeader);
                    break;
                case 8:
                    field8 = SafeParcelReader.readLong(parcel, readHeader);
                    break;
                case 9:
                    field9 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                default:
                    // Ids outside 1 to 9 are skipped, so payloads with extra fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws unless reading stopped exactly at the payload end.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The arguments follow field ids 1 to 9 in order.
        return new LocationRequest(field1, field2, field3, field4, field5, field6, field7, field8, field9);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequest[i];
    }
}
