// Stand-in for Google Play services PendingResult.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract R await();
}
