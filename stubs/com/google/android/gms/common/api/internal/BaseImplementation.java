// Stand-in for Google Play services BaseImplementation.ApiMethodImpl: a GoogleApiClient method that runs
// doExecute against a client of its API.
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class BaseImplementation {
    public abstract static class ApiMethodImpl<R extends Result, A extends Api.AnyClient> extends PendingResult<R> {
        private final Api<?> api;

        protected ApiMethodImpl(Api<?> api, GoogleApiClient googleApiClient) {
            this.api = api;
        }

        protected abstract void doExecute(A client) throws RemoteException;

        /** doExecute's answer. Nothing in the app awaits the result of a call, so it is not kept. */
        public final void setResult(R result) {
        }

        @SuppressWarnings("unchecked")
        public final void run(Context context) {
            try {
                doExecute((A) api.buildClient(context, null));
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
