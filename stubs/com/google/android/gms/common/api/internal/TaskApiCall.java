// Stand-in for Google Play services TaskApiCall: a RemoteCall run against the client with the
// call's TaskCompletionSource.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Only the run call is kept, and features and method key are dropped. build does not check that
 * run was set, unlike the library, which rejects a missing run with IllegalArgumentException.
 */
public abstract class TaskApiCall<A extends Api.AnyClient, ResultT> {
    public abstract void doExecute(A client, TaskCompletionSource<ResultT> source) throws RemoteException;

    public static <A extends Api.AnyClient, ResultT> Builder<A, ResultT> builder() {
        return new Builder<>();
    }

    public static class Builder<A extends Api.AnyClient, ResultT> {
        private RemoteCall<A, TaskCompletionSource<ResultT>> call;

        public Builder<A, ResultT> run(RemoteCall<A, TaskCompletionSource<ResultT>> call) {
            this.call = call;
            return this;
        }

        public Builder<A, ResultT> setFeatures(Feature... features) {
            return this;
        }

        public Builder<A, ResultT> setMethodKey(int methodKey) {
            return this;
        }

        public TaskApiCall<A, ResultT> build() {
            RemoteCall<A, TaskCompletionSource<ResultT>> remoteCall = call;
            return new TaskApiCall<A, ResultT>() {
                @Override
                public void doExecute(A client, TaskCompletionSource<ResultT> source) throws RemoteException {
                    remoteCall.accept(client, source);
                }
            };
        }
    }
}
