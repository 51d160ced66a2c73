/*
 * Decodes an `ActivityTransitionRequest` from a SafeParcel `Parcel`. Field 1 is a list of
 * transitions, field 2 a tag string, field 3 a list of `ClientIdentity` and field 4 the context
 * attribution tag. Typed lists are built through each element type's `CREATOR`. Unknown ids are
 * skipped, and the end position is verified before construction.
 */
package location.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.ArrayList;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // All four values start as null, so a parcel lacking a field hands null for it to the
        // constructor.
        ArrayList transitions = null;
        String tag = null;
        ArrayList clientIdentities = null;
        String contextAttributionTag = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            // Skipping by the header's size keeps the loop aligned on the next
                            // field header.
                            SafeParcelReader.skipUnknownField(parcel, readHeader);
                        } else {
                            contextAttributionTag = SafeParcelReader.createString(parcel, readHeader);
                        }
                    } else {
                        clientIdentities = SafeParcelReader.createTypedList(parcel, readHeader, ClientIdentity.CREATOR);
                    }
                } else {
                    tag = SafeParcelReader.createString(parcel, readHeader);
                }
            } else {
                // Each element is decoded by `ActivityTransition.CREATOR`, which reads its own
                // nested header.
                transitions = SafeParcelReader.createTypedList(parcel, readHeader, ActivityTransition.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // A field that appears twice keeps its later value, because each read overwrites the
        // local.
        return new ActivityTransitionRequest(transitions, tag, clientIdentities, contextAttributionTag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionRequest[i];
    }
}
