package com.pelravia.songnotifications;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.PowerManager;

public class SongNotificationsApplication extends Application {
   String lastArtist;
   boolean lastPlaying;
   String lastSong;
   PowerManager.WakeLock wakeLock;

   /** Stores the current song and returns whether it differs from the previously stored one. */
   public boolean updateSong(String artist, String song, String album, boolean playing) {
      boolean changed;
      // A null stored artist or song counts as a match. With lastPlaying starting false, the
      // first call reports a change only when playing is true.
      if ((this.lastArtist == null || this.lastArtist.equals(artist)) && (this.lastSong == null || this.lastSong.equals(song)) && this.lastPlaying == playing) {
         changed = false;
      } else {
         changed = true;
      }

      this.lastArtist = artist;
      this.lastSong = song;
      this.lastPlaying = playing;
      return changed;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Notification channels exist only from API 26. High importance with sound muted. The "song"
      // id is used by ListenerService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         NotificationManager manager = this.getSystemService(NotificationManager.class);
         NotificationChannel channel = new NotificationChannel("song", "Songs", NotificationManager.IMPORTANCE_HIGH);
         channel.setSound(null, null);
         manager.createNotificationChannel(channel);
      }

   }

   public PowerManager.WakeLock getWakeLock() {
      return this.wakeLock;
   }

   public void setWakeLock(PowerManager.WakeLock wakeLock) {
      this.wakeLock = wakeLock;
   }
}
