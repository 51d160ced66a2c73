// Stand-in for Google Play services Api: names an API and the builder of its client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api<O extends Api.ApiOptions> {
    private final AbstractClientBuilder<?, O> clientBuilder;

    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.clientBuilder = clientBuilder;
    }

    /** Builds this API's client on the context's main looper (the stand-in connects at once). */
    public Client buildClient(Context context, O options) {
        return clientBuilder.buildClient(context, context.getMainLooper(), null, options, null, null);
    }

    public interface AnyClient {
    }

    public interface Client extends AnyClient {
    }

    public static final class ClientKey<C extends Client> {
    }

    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public abstract T buildClient(Context context, Looper looper, ClientSettings clientSettings, O options,
                                      GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                      GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener);
    }

    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }
}
