/*
 * Tests background work: storing location fixes and posting a sticky "locate" event only once,
 * push registration starting CommonLocalService with type "new" and storing version code 1, and
 * the track service uploading the stored location each minute until it is destroyed. Only the
 * track test boots a backend, and it counts uploads by log lines under the service's tag.
 */
package com.velnerio.projectframework.web;

import android.content.Intent;
import android.os.Looper;

import com.velnerio.projectframework.AppHarness;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.entity.EventMessage;
import com.velnerio.projectframework.service.CommonLocalService;
import com.velnerio.projectframework.service.GetUserTrackService;
import com.velnerio.projectframework.ui.base.MyPrefrence;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @Test
    public void locationFixesAreStoredAndTheLocateEventIsPostedOnce() {
        // Clears the success flag and any sticky event so the first fix starts from a clean state.
        VelnerioApplication.islocateSuccess = false;
        EventBus.getDefault().removeStickyEvent(EventMessage.class);
        // Waits until the application reports no location yet.
        AppHarness.waitFor(() -> !VelnerioApplication.Islocation, 5000);
        assertEquals(null, EventBus.getDefault().getStickyEvent(EventMessage.class));

        AppHarness.locate(30.274, 120.155);
        // Runs 2100 ms of app time so the fix is handled.
        AppHarness.run(2100);
        assertEquals("30.274", MyPrefrence.getLatitude());
        assertEquals("120.155", MyPrefrence.getLongitude());
        assertEquals(true, VelnerioApplication.Islocation);
        EventMessage locate = EventBus.getDefault().getStickyEvent(EventMessage.class);
        assertEquals("locate", locate.getMessage());

        // With the event removed, the second fix still updates the stored latitude but posts no
        // new event.
        EventBus.getDefault().removeStickyEvent(locate);
        AppHarness.locate(30.3, 120.2);
        AppHarness.run(2100);
        assertEquals("30.3", MyPrefrence.getLatitude());
        assertEquals(null, EventBus.getDefault().getStickyEvent(EventMessage.class));
    }

    @Test
    public void pushRegistrationStoresTheVersionCodeAndReportsTheDevice() {
        Intent[] collect = new Intent[1];
        // Polls until the registration has started the service and returns its intent.
        AppHarness.waitFor(() -> (collect[0] = Web.service(CommonLocalService.class)) != null, 5000);
        assertEquals("new", collect[0].getStringExtra("type"));
        AppHarness.waitFor(() -> MyPrefrence.getVersioncode() == 1, 5000);
    }

    private static int sent() {
        // Each upload leaves one log line under this tag, so the count equals the number of
        // uploads.
        return ShadowLog.getLogsForTag("GetUserTrackService").size();
    }

    @Test
    public void trackServiceSendsTheStoredLocationEveryMinuteUntilStopped() {
        BackendServer server = AppHarness.boot();
        try {
            Web.login("13800000041");
            MyPrefrence.setLatitude("30.274");
            MyPrefrence.setLongitude("120.155");
            ServiceController<GetUserTrackService> track = Robolectric.buildService(GetUserTrackService.class,
                    new Intent().putExtra("collectTrack", "collectTrack")).create().startCommand(0, 1);
            AppHarness.waitFor(() -> sent() == 1, 5000);
            // The upload lists longitude first, then latitude.
            assertEquals("addUserLocus 120.155,30.274", ShadowLog.getLogsForTag("GetUserTrackService").get(0).msg);

            track.startCommand(0, 2);
            // Idling the main looper 60 s lets the next per-minute upload fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            AppHarness.waitFor(() -> sent() == 2, 5000);
            track.destroy();
            // After destroy, 120 s of idling adds no uploads, so the count stays 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
            AppHarness.run(500);
            assertEquals(2, sent());
        } finally {
            server.stop();
        }
    }
}
