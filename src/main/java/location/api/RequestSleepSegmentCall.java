/*
 * A RemoteCall that registers a SleepSegmentRequest with a PendingIntent. accept forwards both to
 * LocationClient.requestSleepSegmentUpdates and wraps the TaskCompletionSource in an
 * ActivityUpdateCallback.
 */
package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RequestSleepSegmentCall implements RemoteCall {
    private final PendingIntent pendingIntent;
    private final SleepSegmentRequest request;

    /**
     * Here LocationClient takes the PendingIntent before the request, the opposite order from
     * transition updates.
     */
    @Override
    public final void accept(Object client, Object source) throws RemoteException {
        ((LocationClient) client).requestSleepSegmentUpdates(this.pendingIntent, this.request, new ActivityUpdateCallback((TaskCompletionSource) source));
    }

    public RequestSleepSegmentCall(ActivityRecognitionClient client, PendingIntent pendingIntent, SleepSegmentRequest request) {
        this.pendingIntent = pendingIntent;
        this.request = request;
    }
}
