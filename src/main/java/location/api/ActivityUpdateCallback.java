/*
 * Turns the service's status answer into a Task outcome. Each RemoteCall in this package wraps the
 * TaskCompletionSource it receives in one of these.
 */
package location.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes a call's task from the Status the service answers with.
 */
public final class ActivityUpdateCallback implements IStatusCallback {
    private final TaskCompletionSource<Void> taskSource;

    @Override
    public final void onResult(Status status) {
        // The task carries no value, so success completes it with null. Any other status fails it
        // with an ApiException that holds the Status.
        if (status.isSuccess()) {
            this.taskSource.setResult(null);
        } else {
            this.taskSource.setException(new ApiException(status));
        }
    }

    public ActivityUpdateCallback(TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }
}
