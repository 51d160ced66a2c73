// Stand-in for Google Play services ActivityTransitionRequest; zza is the library's own hidden
// setter of the context attribution tag. The location client accepts any request without looking into
// it, so none of the values is kept.
package com.google.android.gms.location;

import com.google.android.gms.common.internal.ClientIdentity;

import java.util.List;

public class ActivityTransitionRequest {

    public ActivityTransitionRequest(List<ActivityTransition> transitions, String tag, List<ClientIdentity> clients,
                                     String contextAttributionTag) {
    }

    public final void zza(String contextAttributionTag) {
    }
}
