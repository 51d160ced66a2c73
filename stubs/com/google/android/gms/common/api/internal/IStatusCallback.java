// Stand-in for Google Play services IStatusCallback (the service answers a call with a Status).
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public interface IStatusCallback {
    void onResult(Status status);
}
