/*
 * A `Handler` subclass whose constructors use either the current thread's looper or the given
 * `Looper`.
 */
package location.handler;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler {
    private static LooperCallback callback;

    public LooperHandler() {
    }

    public LooperHandler(Looper looper) {
        super(looper);
    }
}
