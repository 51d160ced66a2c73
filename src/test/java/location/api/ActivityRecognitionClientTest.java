/*
 * Checks that the activity-recognition client from ActivityRecognition.getClient returns tasks
 * that are already complete and successful for requesting and removing activity updates and for
 * requesting sleep-segment updates. All three calls use the same immutable broadcast
 * PendingIntent. No looper is drained before the assertions, so each task must finish
 * synchronously.
 */
package location.api;

import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecognitionClientTest {

    @Test
    public void activityAndSleepUpdateCallsComplete() {
        Context ctx = RuntimeEnvironment.getApplication();
        PendingIntent intent = PendingIntent.getBroadcast(ctx, 0, new Intent("activity"), PendingIntent.FLAG_IMMUTABLE);
        ActivityRecognitionClient client = ActivityRecognition.getClient(ctx);
        // Requests activity updates every 60000 ms through the same intent that is removed on the
        // next line.
        Task<Void> request = client.requestActivityUpdates(60000, intent);
        Task<Void> remove = client.removeActivityUpdates(intent);
        Task<Void> sleep = client.requestSleepSegmentUpdates(intent, new SleepSegmentRequest());
        assertTrue(request.isComplete() && request.isSuccessful());
        assertTrue(remove.isComplete() && remove.isSuccessful());
        assertTrue(sleep.isComplete() && sleep.isSuccessful());
    }
}
