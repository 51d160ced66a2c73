/*
 * A RemoteCall that stops sleep segment updates for a PendingIntent. accept casts its arguments to
 * LocationClient and TaskCompletionSource, and the answer completes or fails the task through
 * ActivityUpdateCallback.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveSleepSegmentCall implements RemoteCall {
    private final PendingIntent pendingIntent;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).removeSleepSegmentUpdates(this.pendingIntent, new ActivityUpdateCallback((TaskCompletionSource) source));
    }

    public RemoveSleepSegmentCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
