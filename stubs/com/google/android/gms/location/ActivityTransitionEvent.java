// Stand-in for Google Play services ActivityTransitionEvent. The app only decodes events from parcels and
// reads nothing back from them, so none of the values is kept.
package com.google.android.gms.location;

public class ActivityTransitionEvent {

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTimeNanos) {
    }
}
