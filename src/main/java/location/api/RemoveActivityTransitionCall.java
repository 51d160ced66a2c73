package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RemoveActivityTransitionCall implements RemoteCall {
    private final PendingIntent pendingIntent;

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((LocationClient) obj).removeActivityTransitionUpdates(this.pendingIntent, new ActivityUpdateCallback((TaskCompletionSource) obj2));
    }

    public RemoveActivityTransitionCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
