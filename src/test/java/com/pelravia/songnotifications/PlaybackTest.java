/*
 * Drives the whole playback path. send() broadcasts a player intent, the listener's receiver
 * handles it on the main looper, and runDialog() runs each DialogService command the receiver
 * started. cardsShown() then counts the card in the window manager. Before each test the settings
 * screen and the listener are launched. Tests change preferences before sending to cover staying
 * and timed popups, disabled popups, the stock notification and its reposting, and screen wake
 * locks.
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
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The standard music meta-changed action that most tests send.
     */
    private static final String META = "com.android.music.metachanged";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private SharedPreferences prefs;
    /**
     * Built on the first command and then reused, so later commands reach the same service
     * instance and its card.
     */
    private ServiceController<DialogService> dialog;

    @Before
    public void startApp() {
        // Settings must start first: Launch.listener takes the service intent that
        // SettingsActivity sent.
        Launch.settings();
        Launch.listener();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * The album is always "Album". A null playing leaves the "playing" extra out.
     */
    private void send(String action, String artist, String track, Boolean playing) {
        Intent intent = new Intent(action).putExtra("artist", artist).putExtra("album", "Album").putExtra("track", track);
        if (playing != null) {
            intent.putExtra("playing", playing.booleanValue());
        }
        app.sendBroadcast(intent);
        // Idling the main looper lets the receiver finish before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs DialogService on each command the receiver sent it, as Android would; returns the last command. */
    private Intent runDialog() {
        Intent last = null;
        // Drains every started service intent. last is set in the update clause, so it ends as the
        // final command, or stays null when none was started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; last = intent) {
            assertEquals(DialogService.class.getName(), intent.getComponent().getClassName());
            if (dialog == null) {
                dialog = Robolectric.buildService(DialogService.class).create();
            }
            dialog.withIntent(intent).startCommand(0, 1);
        }
        return last;
    }

    /** How often the card is added to the window manager. */
    private long cardsShown() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Counting views that are the card itself, rather than checking containment, would also
        // show a card that was added twice.
        return views.stream().filter(view -> view == dialog.get().cardView).count();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void stayingPopupShowsSongUntilPlaybackStops() {
        send(META, "Artist", "Song", true);
        Intent play = runDialog();
        assertEquals("Play", play.getStringExtra("Command"));
        // popupStays defaults to true, so the command carries a display time of 0.
        assertEquals(0, play.getIntExtra("displayTime", -1));
        assertEquals(1, cardsShown());
        assertEquals("Artist", ((TextView) dialog.get().cardView.findViewById(R.id.cardArtist)).getText().toString());
        assertEquals("Song", ((TextView) dialog.get().cardView.findViewById(R.id.cardSong)).getText().toString());

        send(META, "Artist", "Song", true);
        // The same song while still playing starts no new command.
        assertNull(runDialog());

        send(META, "Artist", "Song", false);
        // Playback turning false sends Stop, and the card is removed.
        assertEquals("Stop", runDialog().getStringExtra("Command"));
        assertEquals(0, cardsShown());
    }

    @Test
    public void timedPopupHidesAfterStoredDisplayTime() {
        // Stored index 2 must be turned into milliseconds once the popup no longer stays.
        prefs.edit().putBoolean("popupStays", false).putInt("displayTime", 2).commit();
        send(META, "Artist", "Song", true);
        // Index 2 becomes 5000 ms.
        assertEquals(5000, runDialog().getIntExtra("displayTime", -1));
        // At 4900 ms the card is still shown, and by 5000 ms it is gone.
        idleFor(4900);
        assertEquals(1, cardsShown());
        idleFor(100);
        assertEquals(0, cardsShown());
    }

    @Test
    public void unstoredDisplayTimeUsesDefaultIndex() {
        // With no stored index, the receiver's fallback gives 3000 ms, the same as index 1, which
        // the settings screen stores by default.
        prefs.edit().remove("displayTime").putBoolean("popupStays", false).commit();
        send(META, "Artist", "Song", true);
        assertEquals(3000, runDialog().getIntExtra("displayTime", -1));
    }

    @Test
    public void cardShowsOnceAndHidesOnTap() {
        send(META, "Artist", "Song", true);
        // Both sends queue commands before runDialog, so the card is added once and shows the
        // later song.
        send(META, "Other", "Next", true);
        runDialog();
        assertEquals(1, cardsShown());
        assertEquals("Next", ((TextView) dialog.get().cardView.findViewById(R.id.cardSong)).getText().toString());
        // Tapping the card removes it from the window manager.
        dialog.get().cardView.performClick();
        assertEquals(0, cardsShown());
    }

    @Test
    public void disabledPopupsShowNothing() {
        prefs.edit().putBoolean("popupsEnabled", false).commit();
        send(META, "Artist", "Song", true);
        // With popups disabled the receiver starts no dialog command at all.
        assertNull(runDialog());
    }

    @Test
    public void onlySpotifyStateChangeSetsPlaying() {
        // The state-change action sets playing to true. The metadata action that follows carries
        // playing false but does not clear it, so its new song still produces a Play.
        send("com.spotify.music.playbackstatechanged", "Artist", "Song", true);
        send("com.spotify.music.metadatachanged", "Other", "Next", false);
        Intent play = runDialog();
        assertEquals("Play", play.getStringExtra("Command"));
        assertEquals("Next", play.getStringExtra("Song"));
        // Only the state-change action with playing false produces Stop.
        send("com.spotify.music.playbackstatechanged", "Other", "Next", false);
        assertEquals("Stop", runDialog().getStringExtra("Command"));
    }

    @Test
    public void stockNotificationIsRepostedUntilCleared() {
        prefs.edit().putBoolean("useStockNotification", true).commit();
        send(META, "Artist", "Song", true);
        // With the stock notification on, no dialog command starts, and the notification is posted
        // under id 2 instead.
        assertNull(runDialog());
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("Song", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Artist", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationCompat.PRIORITY_MAX, notification.priority);
        assertEquals(R.mipmap.ic_notification, notification.getSmallIcon().getResId());
        // Dismissing the notification broadcasts the receiver's clear action.
        assertEquals(SongNotificationReceiver.clearAction, shadowOf(notification.deleteIntent).getSavedIntent().getAction());

        // Cancelling without the clear action leads to a repost within 500 ms.
        notifications.cancel(2);
        idleFor(500);
        assertNotNull(shadowOf(notifications).getNotification(2));

        // After the clear broadcast, a cancel sticks and nothing is reposted within 1000 ms.
        app.sendBroadcast(new Intent(SongNotificationReceiver.clearAction));
        notifications.cancel(2);
        idleFor(1000);
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void retryCancelsNotificationOnceLifetimeHasPassed() {
        Notification notification = new NotificationCompat.Builder(app, "song").build();
        long now = new Date().getTime();
        // Started now with 60000 ms of lifetime, the run posts id 2. Started 4000 ms ago with 3000
        // ms, the lifetime has passed, so id 2 is cancelled.
        new NotificationRetryRunnable(new SongNotificationReceiver(), now, 60000, NotificationManagerCompat.from(app), notification).run();
        assertNotNull(shadowOf(notifications).getNotification(2));
        new NotificationRetryRunnable(new SongNotificationReceiver(), now - 4000, 3000, NotificationManagerCompat.from(app), notification).run();
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void stopClearsStockNotification() {
        prefs.edit().putBoolean("useStockNotification", true).commit();
        send(META, "Artist", "Song", true);
        send(META, "Artist", "Song", false);
        assertEquals("Stop", runDialog().getStringExtra("Command"));
        // Stop also broadcasts the clear action, so the stock notification is removed.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> SongNotificationReceiver.clearAction.equals(intent.getAction())));
        assertNull(shadowOf(notifications).getNotification(2));
    }

    private void setBattery(int status) {
        // Sticky, so later reads of the battery-changed state see this status.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    @Test
    public void screenWakesOnlyWhileChargingAndStaysOnUntilStop() {
        prefs.edit().putBoolean("turnScreenOn", true).commit();
        // Discharging with turnScreenOn set takes no wake lock.
        setBattery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        send(META, "Artist", "Song", true);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        // Once charging, the next song takes a held dim lock that also wakes the screen.
        setBattery(BatteryManager.BATTERY_STATUS_CHARGING);
        send(META, "Other", "Next", true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("songnotifications:screenon", shadowOf(lock).getTag());
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, (int) ReflectionHelpers.getField(lock, "mFlags"));
        assertTrue(lock.isHeld());

        // Stop releases the lock.
        send(META, "Other", "Next", false);
        assertFalse(lock.isHeld());
    }

    @Test
    public void screenWakesBrieflyOnlyWhenOffWithoutKeepScreenOn() {
        // With charging off, battery status no longer matters. keepScreenOn and dimScreen off lead
        // to a short bright wake.
        prefs.edit().putBoolean("turnScreenOn", true).putBoolean("charging", false)
                .putBoolean("keepScreenOn", false).putBoolean("dimScreen", false).commit();
        // While the screen is interactive, no lock is taken.
        send(META, "Artist", "Song", true);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        // With the screen off, a bright waking lock is held once and already released.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        send(META, "Other", "Next", true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, (int) ReflectionHelpers.getField(lock, "mFlags"));
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertFalse(lock.isHeld());
    }
}
