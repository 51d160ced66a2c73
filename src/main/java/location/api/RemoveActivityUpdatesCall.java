package location.api;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.internal.location.LocationClient;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.android.gms.common.api.internal.RemoteCall;

public final class RemoveActivityUpdatesCall implements RemoteCall {
    private final PendingIntent pendingIntent;

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        PendingIntent currentIntent = this.pendingIntent;
        ((LocationClient) obj).removeActivityUpdates(currentIntent, new ActivityUpdateCallback((TaskCompletionSource) obj2));
    }

    public RemoveActivityUpdatesCall(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
