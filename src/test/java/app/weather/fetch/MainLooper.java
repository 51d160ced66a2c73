package app.weather.fetch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Loads answer on the main looper after a background HTTP call: tests run the looper until they arrive. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until done or 10 s have passed; returns whether it is done. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return waitFor(done, 10000);
    }

    public static boolean waitFor(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.call();
    }
}
