package com.dallavan.weather21.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.dallavan.weather21.MyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void adLoadedAtFirstStartShowsOnTheNextStartAndCallsTheDismissListener() throws Exception {
        // Robolectric does not start the manifest's providers as a device does: start the lifecycle one.
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".lifecycle-process", 0);
        Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), info.authority);
        AppOpenManager manager = MyApplication.getAppOpenManager();
        int[] dismissed = new int[1];
        manager.setDismissListener(() -> dismissed[0]++);

        // The process comes to the foreground: no ad yet, so one is loaded for next time.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
        assertEquals(0, dismissed[0]);

        // The app leaves the foreground and comes back: the held ad is shown and dismissed.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed[0]);
        assertFalse(AppOpenManager.isShowingAd);
        // After the dismissal the next ad is loaded.
        assertTrue(manager.isAdAvailable());

        // Leave the process in the background for the tests that follow.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
