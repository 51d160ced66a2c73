// Stand-in for Google Play services ActivityTransitionRequest; zza is the library's own hidden
// setter of the context attribution tag.
package com.google.android.gms.location;

import com.google.android.gms.common.internal.ClientIdentity;

import java.util.List;

public class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;
    private final String tag;
    private final List<ClientIdentity> clients;
    private String contextAttributionTag;

    public ActivityTransitionRequest(List<ActivityTransition> transitions, String tag, List<ClientIdentity> clients,
                                     String contextAttributionTag) {
        this.transitions = transitions;
        this.tag = tag;
        this.clients = clients;
        this.contextAttributionTag = contextAttributionTag;
    }

    public final void zza(String contextAttributionTag) {
        this.contextAttributionTag = contextAttributionTag;
    }
}
