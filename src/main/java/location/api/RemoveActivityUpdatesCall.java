/*
 * A `RemoteCall` that asks the `LocationClient` to remove activity updates for the stored
 * `PendingIntent`. The task is not completed here; the `TaskCompletionSource` is wrapped in an
 * `ActivityUpdateCallback` handed to the client.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.RemoteCall;

public final class RemoveActivityUpdatesCall implements RemoteCall {
    private final PendingIntent pendingIntent;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).removeActivityUpdates(this.pendingIntent, new ActivityUpdateCallback((TaskCompletionSource) source));
    }

    /**
     * The intent passed here is the one used later to remove the updates.
     */
    public RemoveActivityUpdatesCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
