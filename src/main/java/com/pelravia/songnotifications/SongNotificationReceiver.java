/*
 * Handles music-player broadcasts by reading the playback state and track extras and asking the
 * application whether the song changed. When it did, the default shared preferences decide the
 * response. During playback it may wake the screen with a wake lock stored on the application and
 * show either a DialogService popup or a notification. When playback stops it releases the lock
 * and dismisses the popup or notification. A broadcast with the clear action only cancels this
 * instance's pending notification runnable. The context field is set at the start of onReceive
 * before any helper runs.
 */
package com.pelravia.songnotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import java.util.Date;

public class SongNotificationReceiver extends BroadcastReceiver {

    /**
     * Static so it persists between broadcasts; Spotify actions other than a playback state change
     * leave the previous value unchanged.
     */
    static boolean playing;
    /**
     * Used both as the notification's delete intent and as the broadcast sent on stop.
     */
    static String clearAction = "songnotifications.clear";
    /**
     * Bound to the looper of the thread that creates this receiver; it runs hideRunnable.
     */
    Handler handler = new Handler();

    /**
     * The one runnable posted by showNotification; it is replaced on each new notification and
     * removed on the clear action.
     */
    Runnable hideRunnable;
    Context context;

    /**
     * A display time of 0 is passed when the popup should stay; otherwise the configured time is
     * passed.
     */
    private void showPopup(String artist, String track, int displayTime) {
        Intent i = new Intent(context, DialogService.class);
        i.putExtra("Command", "Play");
        i.putExtra("Artist", artist);
        i.putExtra("Song", track);
        i.putExtra("displayTime", displayTime);
        context.startService(i);
    }

    /**
     * Registering a null receiver returns the last sticky battery intent without subscribing. If
     * there is none, status stays -1 and the device counts as not charging. A full battery counts
     * as charging.
     */
    private boolean isCharging() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, intentFilter);
        int status = -1;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }

        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        this.context = context;

        action = intent.getAction();
        // Returns before any preferences are read, so a clear broadcast never touches the popup or
        // the wake lock.
        if (TextUtils.equals(action,clearAction)) {
            handler.removeCallbacks(hideRunnable);
            return;
        }

        SongNotificationsApplication app = (SongNotificationsApplication)context.getApplicationContext();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean popupsEnabled = sharedPref.getBoolean("popupsEnabled", true);
        boolean popupStays = sharedPref.getBoolean("popupStays", true);
        boolean turnScreenOn = sharedPref.getBoolean("turnScreenOn", false);
        boolean keepScreenOn = sharedPref.getBoolean("keepScreenOn", true);
        boolean dimScreen = sharedPref.getBoolean("dimScreen", true);
        boolean chargingOnly = sharedPref.getBoolean("charging", true);
        boolean useNotification = sharedPref.getBoolean("useStockNotification", false);
        int displayTimeIndex = sharedPref.getInt("displayTime", 1);
        // The stored value is an index into DisplayTimeValues; the default 1 selects that array's
        // second entry, and an index past its end throws.
        int displayTime = context.getResources().getIntArray(R.array.DisplayTimeValues)[displayTimeIndex];

        // Spotify broadcasts other actions too; only its playback state change carries the playing flag
        if (action != null && action.contains("spotify")) {
            if (TextUtils.equals(action,"com.spotify.music.playbackstatechanged")) {
                playing = intent.getBooleanExtra("playing", false);
            }
        }
        else {
            playing = intent.getBooleanExtra("playing", false);
        }

        String sArtist = intent.getStringExtra("artist");
        String sAlbum = intent.getStringExtra("album");
        String sTrack = intent.getStringExtra("track");

        // A false result from updateSong ends handling here, so repeated broadcasts for an
        // unchanged song do nothing.
        if (app.updateSong(sArtist, sTrack, sAlbum, playing)) {
            if (playing) {
                if (turnScreenOn) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // For example, with chargingOnly set on battery power nothing wakes; with the
                    // screen already on, the lock is taken only if keepScreenOn is set.
                    if ((!chargingOnly || isCharging()) && (!powerManager.isScreenOn() || keepScreenOn)) {
                        int flags = PowerManager.ACQUIRE_CAUSES_WAKEUP;

                        if (dimScreen) {
                            flags |= PowerManager.SCREEN_DIM_WAKE_LOCK;
                        } else {
                            flags |= PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                        }

                        // The lock is created once and kept on the application, so its dim or
                        // bright flag is fixed by the first creation and later dimScreen changes
                        // do not affect it.
                        if (app.getWakeLock() == null) {
                            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(flags, "songnotifications:screenon");
                            app.setWakeLock(wakeLock);
                        }

                        if (!app.getWakeLock().isHeld()) {
                            app.getWakeLock().acquire();
                        }

                        // The wakeup flag lights the screen on acquire, and releasing at once lets
                        // the normal timeout turn it off again.
                        if (!keepScreenOn) {
                            app.getWakeLock().release();
                        }
                    }
                }
                // A notification takes precedence over a popup.
                if (popupsEnabled && useNotification) {
                    showNotification(sArtist, sTrack, displayTime);
                }
                else if (popupsEnabled && popupStays) {
                    showPopup(sArtist, sTrack, 0);
                }
                else if (popupsEnabled) {
                    showPopup(sArtist, sTrack, displayTime);
                }
            } else {
                if (app.getWakeLock() != null) {
                    if (app.getWakeLock().isHeld()) {
                        app.getWakeLock().release();
                    }
                }
                if (popupsEnabled) {
                    stopDialog();
                }
                // Broadcasts the clear action so a pending notification runnable is dropped, then
                // cancels every notification this app has posted.
                if (useNotification) {
                    Intent notifyIntent = new Intent(clearAction);
                    context.sendBroadcast(notifyIntent);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    notificationManager.cancelAll();
                }
                // Runs even when popups are disabled.
                if (popupStays) {
                    stopDialog();
                }
            }
            // Applies after both the playing and stopped branches, so without keepScreenOn no lock
            // stays held.
            if (!keepScreenOn) {
                if (app.getWakeLock() != null) {
                    if (app.getWakeLock().isHeld()) {
                        app.getWakeLock().release();
                    }
                }
            }
        }
    }

    /**
     * Posts notification id 2 on the "song" channel. First it removes any earlier runnable, so
     * only one runnable is pending. It then schedules NotificationRetryRunnable 500 ms later with
     * the post time and the display time.
     */
    private void showNotification(String sArtist, String sTrack, int displayTime) {
        Intent intent = new Intent(clearAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "song");
        builder.setContentTitle(sTrack);
        builder.setContentText(sArtist);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setDeleteIntent(pendingIntent);
        Notification n = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(2, n);

        long now = new Date().getTime();
        handler.removeCallbacks(hideRunnable);
        hideRunnable = new NotificationRetryRunnable(this, now, displayTime, notificationManager, n);
        handler.postDelayed(hideRunnable, 500);
    }

    private void stopDialog() {
        Intent i = new Intent(context, DialogService.class);
        i.putExtra("Command", "Stop");
        context.startService(i);
    }
}
