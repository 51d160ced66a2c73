/*
 * Task-based activity recognition client built on `GoogleApi`. Each public method wraps a
 * `RemoteCall` object in a `TaskApiCall` with its own method key and submits it. Sleep segment
 * requests go through `doRead` and declare the `SLEEP_SEGMENT` feature; every other call goes
 * through `doWrite`. Both constructors bind to `ActivityRecognitionApiImpl.API` with no options
 * and default settings. Transition requests are changed in place before they are submitted, so the
 * caller's request object carries the attribution tag afterward.
 */
package location.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.SleepSegmentRequest;

public class ActivityRecognitionClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    public static final int apiVersion = 0;

    public ActivityRecognitionClient(@RecentlyNonNull Activity activity) {
        super(activity, ActivityRecognitionApiImpl.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @androidx.annotation.RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    @RecentlyNonNull
    public Task<Void> removeActivityUpdates(@RecentlyNonNull PendingIntent pendingIntent) {
        // Each method uses a distinct key (2401, 2402, 2405, 2406, 2410, 2411), so copying a
        // method without changing its key would merge two calls under one label.
        return doWrite(TaskApiCall.builder().run(new RemoveActivityUpdatesCall(pendingIntent)).setMethodKey(2406).build());
    }

    @androidx.annotation.RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    @RecentlyNonNull
    public Task<Void> removeActivityTransitionUpdates(@RecentlyNonNull PendingIntent pendingIntent) {
        return doWrite(TaskApiCall.builder().run(new RemoveActivityTransitionCall(pendingIntent)).setMethodKey(2402).build());
    }

    @RecentlyNonNull
    public Task<Void> removeSleepSegmentUpdates(@RecentlyNonNull PendingIntent pendingIntent) {
        return doWrite(TaskApiCall.builder().run(new RemoveSleepSegmentCall(pendingIntent)).setMethodKey(2411).build());
    }

    @androidx.annotation.RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    @RecentlyNonNull
    public Task<Void> requestActivityTransitionUpdates(@RecentlyNonNull ActivityTransitionRequest activityTransitionRequest, @RecentlyNonNull PendingIntent pendingIntent) {
        // Passes the context attribution tag to zza on the request before the call is built.
        activityTransitionRequest.zza(getContextAttributionTag());
        // The call object holds the same request instance that was just tagged, so the tag travels
        // with the remote call.
        return doWrite(TaskApiCall.builder().run(new RequestActivityTransitionCall(activityTransitionRequest, pendingIntent)).setMethodKey(2405).build());
    }

    @androidx.annotation.RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    @RecentlyNonNull
    public Task<Void> requestActivityUpdates(long intervalMillis, @RecentlyNonNull PendingIntent pendingIntent) {
        return doWrite(TaskApiCall.builder().run(new RequestActivityUpdatesByIntervalCall(intervalMillis, pendingIntent)).setMethodKey(2401).build());
    }

    @androidx.annotation.RequiresPermission("com.google.android.gms.permission.ACTIVITY_RECOGNITION")
    @RecentlyNonNull
    public Task<Void> requestSleepSegmentUpdates(@RecentlyNonNull PendingIntent pendingIntent, @RecentlyNonNull SleepSegmentRequest sleepSegmentRequest) {
        // Only the intent is checked here. A null intent throws with this message before any call
        // is built or submitted.
        Preconditions.checkNotNull(pendingIntent, "PendingIntent must be specified.");
        // Unlike the other methods, this one passes the client itself into the call object. The
        // `setFeatures` entry makes the call depend on the `SLEEP_SEGMENT` feature being
        // available.
        return doRead(TaskApiCall.builder().run(new RequestSleepSegmentCall(this, pendingIntent, sleepSegmentRequest)).setFeatures(SleepSegmentFeature.SLEEP_SEGMENT).setMethodKey(2410).build());
    }

    /**
     * Same binding as the `Activity` constructor, used when no `Activity` is at hand.
     */
    public ActivityRecognitionClient(@RecentlyNonNull Context context) {
        super(context, ActivityRecognitionApiImpl.API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
