/*
 * Foreground service that registers SongNotificationReceiver for playback and metadata broadcasts
 * from the stock music player and Spotify, plus the receiver's own clear action. The receiver is
 * unregistered in onDestroy. Each start command registers the receiver and posts the foreground
 * notification.
 */
package com.pelravia.songnotifications;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class ListenerService extends Service {
   SongNotificationReceiver playbackReceiver = new SongNotificationReceiver();

   private void showForegroundNotification() {
      // The "song" channel is created in SongNotificationsApplication.onCreate on API 26 and
      // later.
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "song");
      builder.setContentTitle("Song Notifications");
      builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
      builder.setSmallIcon(R.drawable.logo1);
      // Id 1 keeps this service in the foreground. NotificationRetryRunnable posts under id 2, so
      // the two do not replace each other.
      this.startForeground(1, builder.build());
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onDestroy() {
      this.unregisterReceiver(this.playbackReceiver);
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.android.music.playstatechanged");
      filter.addAction("com.android.music.metachanged");
      filter.addAction("com.spotify.music.metadatachanged");
      filter.addAction("com.spotify.music.playbackstatechanged");
      filter.addAction(SongNotificationReceiver.clearAction);
      this.registerReceiver(this.playbackReceiver, filter);
      this.showForegroundNotification();
      // The system restarts the service after it is killed.
      return START_STICKY;
   }
}
