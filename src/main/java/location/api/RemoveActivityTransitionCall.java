/*
 * A RemoteCall that stops activity transition updates for a PendingIntent. accept receives the
 * connected LocationClient and the call's TaskCompletionSource, and ActivityUpdateCallback settles
 * that task from the service's status.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveActivityTransitionCall implements RemoteCall {
    private final PendingIntent pendingIntent;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).removeActivityTransitionUpdates(this.pendingIntent, new ActivityUpdateCallback((TaskCompletionSource) source));
    }

    public RemoveActivityTransitionCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
