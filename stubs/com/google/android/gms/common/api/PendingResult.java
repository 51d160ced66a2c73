// Stand-in for Google Play services PendingResult: the type the app's GoogleApiClient calls return.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
}
