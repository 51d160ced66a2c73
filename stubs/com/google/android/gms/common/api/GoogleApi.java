// Stand-in for Google Play services GoogleApi: each call runs at once against a client built from
// the API, and its Task completes through the call's TaskCompletionSource.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Each call builds a new client and runs on the caller's thread, so its Task may already be
 * complete on return, while the library queues calls to a shared, connected client on its own
 * handler thread.
 */
public class GoogleApi<O extends Api.ApiOptions> {
    private final Context context;
    private final Api<O> api;
    private final O options;

    public GoogleApi(Activity activity, Api<O> api, O options, Settings settings) {
        this((Context) activity, api, options, settings);
    }

    public GoogleApi(Context context, Api<O> api, O options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    protected String getContextAttributionTag() {
        return Build.VERSION.SDK_INT >= 30 ? context.getAttributionTag() : null;
    }

    protected <A extends Api.AnyClient, T> Task<T> doRead(TaskApiCall<A, T> call) {
        return doWrite(call);
    }

    @SuppressWarnings("unchecked")
    protected <A extends Api.AnyClient, T> Task<T> doWrite(TaskApiCall<A, T> call) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            call.doExecute((A) api.buildClient(context, options), source);
        } catch (RemoteException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public static class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
