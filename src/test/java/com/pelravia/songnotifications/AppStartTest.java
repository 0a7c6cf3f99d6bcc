/*
 * Starts the app through Launch the way the platform would. The tests check that the launcher
 * opens the settings screen with every expected preference, that the listener service runs in the
 * foreground, and that the "song" channel exists. They also check that the service's receiver
 * listens for each player action only until the service is destroyed.
 */
package com.pelravia.songnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchShowsSettingsAndStartsListenerInForeground() {
        // The launch intent resolves to SettingsActivity, which is why Launch starts the app
        // there.
        assertEquals(SettingsActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        SettingsFragment fragment = Launch.fragment(Launch.settings());
        // The other tests look up preferences by these same keys, so each one must be on the
        // fragment's screen.
        for (String key : new String[] {"popupsEnabled", "popupStays", "displayTime", "useStockNotification",
                "turnScreenOn", "keepScreenOn", "dimScreen", "charging", "marketLink"}) {
            assertNotNull(key, fragment.findPreference(key));
        }

        // Launch.listener takes the service intent that SettingsActivity sent, so the settings
        // launch above must come first.
        ListenerService service = Launch.listener().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The foreground notification uses id 1; the stock song notification in PlaybackTest uses
        // id 2.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("song", notification.getChannelId());
        assertEquals("Song Notifications", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void applicationCreatesQuietSongChannel() {
        // The channel exists with no activity or service started, so it is created as the
        // application starts.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("song");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // High importance with no sound lets the notification come forward without making any
        // sound.
        assertNull(channel.getSound());
    }

    @Test
    public void listenerReceivesPlayerActionsUntilDestroyed() {
        // This launch is needed only because it sends the intent that Launch.listener starts the
        // service from.
        Launch.settings();
        ServiceController<ListenerService> controller = Launch.listener();
        String[] actions = {"com.android.music.playstatechanged", "com.android.music.metachanged",
                "com.spotify.music.metadatachanged", "com.spotify.music.playbackstatechanged", SongNotificationReceiver.clearAction};
        for (String action : actions) {
            // Each action, including the receiver's clear action, must reach the service's own
            // playbackReceiver.
            assertTrue(action, shadowOf(app).getReceiversForIntent(new Intent(action)).contains(controller.get().playbackReceiver));
        }
        // After destroy, no receiver remains registered for any of these actions.
        controller.destroy();
        for (String action : actions) {
            assertFalse(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
        }
    }
}
