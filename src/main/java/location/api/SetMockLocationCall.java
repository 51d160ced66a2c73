package location.api;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.RemoteCall;

/**
 * Hands the stored Location to setMockLocation before calling setResult(null). If setMockLocation
 * throws, setResult is never reached.
 */
public final class SetMockLocationCall implements RemoteCall {
    private final Location location;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).setMockLocation(this.location);
        ((TaskCompletionSource) source).setResult(null);
    }

    public SetMockLocationCall(Location location) {
        this.location = location;
    }
}
