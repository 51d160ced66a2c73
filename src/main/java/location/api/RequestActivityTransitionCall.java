/*
 * A RemoteCall that registers an ActivityTransitionRequest with a PendingIntent. accept passes
 * both, with an ActivityUpdateCallback around the TaskCompletionSource, to
 * LocationClient.requestActivityTransitionUpdates. The task succeeds or fails with the service's
 * Status.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RequestActivityTransitionCall implements RemoteCall {
    private final ActivityTransitionRequest request;
    private final PendingIntent pendingIntent;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).requestActivityTransitionUpdates(this.request, this.pendingIntent, new ActivityUpdateCallback((TaskCompletionSource) source));
    }

    public RequestActivityTransitionCall(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        this.request = request;
        this.pendingIntent = pendingIntent;
    }
}
