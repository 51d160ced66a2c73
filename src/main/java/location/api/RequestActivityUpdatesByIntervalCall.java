/*
 * A RemoteCall that requests activity updates every intervalMillis, delivered to a PendingIntent.
 * accept forwards both unchanged to LocationClient.requestActivityUpdates, and the returned status
 * settles the task through ActivityUpdateCallback.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RequestActivityUpdatesByIntervalCall implements RemoteCall {
    private final long intervalMillis;
    private final PendingIntent pendingIntent;

    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).requestActivityUpdates(this.intervalMillis, this.pendingIntent, new ActivityUpdateCallback((TaskCompletionSource) source));
    }

    public RequestActivityUpdatesByIntervalCall(long intervalMillis, PendingIntent pendingIntent) {
        this.intervalMillis = intervalMillis;
        this.pendingIntent = pendingIntent;
    }
}
