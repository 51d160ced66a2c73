// Stand-in for Google Play services GoogleApiClient: execute runs an API method at once against a
// client built on this client's context.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.BaseImplementation;

public abstract class GoogleApiClient {
    public abstract Context getContext();

    public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T execute(T method) {
        method.run(getContext());
        return method;
    }

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
