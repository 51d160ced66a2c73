package location.api;

import android.os.RemoteException;

import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.RemoteCall;

/**
 * Applies the stored flag through setMockMode before calling setResult(null). A RemoteException from
 * setMockMode therefore skips that call.
 */
public final class SetMockModeCall implements RemoteCall {
    private final boolean enabled;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).setMockMode(this.enabled);
        ((TaskCompletionSource) source).setResult(null);
    }

    public SetMockModeCall(boolean enabled) {
        this.enabled = enabled;
    }
}
