// Stand-in for Google Play services SleepSegmentRequest.
package com.google.android.gms.location;

public class SleepSegmentRequest {
}
