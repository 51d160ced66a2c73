/*
 * A shared task-completion listener that ignores the result, for callers that need a listener but
 * no follow-up.
 */
package app.analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class NoOpCallback implements OnCompleteListener {

    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void onComplete(Task task) {}
}
