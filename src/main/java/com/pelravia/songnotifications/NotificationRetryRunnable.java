/*
 * Keeps posting one notification under id 2 through the receiver's handler until its lifetime runs
 * out, then cancels it.
 */
package com.pelravia.songnotifications;

import android.app.Notification;

import androidx.core.app.NotificationManagerCompat;

import java.util.Date;

class NotificationRetryRunnable implements Runnable {
   final int lifetime;
   final NotificationManagerCompat notificationManager;
   final Notification notification;
   final SongNotificationReceiver receiver;
   /**
    * Milliseconds since the epoch, compared in run with new Date().getTime().
    */
   final long startTime;

   NotificationRetryRunnable(SongNotificationReceiver receiver, long startTime, int lifetime, NotificationManagerCompat notificationManager, Notification notification) {
      this.receiver = receiver;
      this.startTime = startTime;
      this.lifetime = lifetime;
      this.notificationManager = notificationManager;
      this.notification = notification;
   }

   @Override
   public void run() {
      // Re-post the notification every 500 ms until its lifetime has passed, then cancel it
      if (this.startTime + this.lifetime < new Date().getTime()) {
         // With startTime 10000 and lifetime 3000, a run at 13000 still notifies, and the first
         // run after 13000 cancels.
         this.notificationManager.cancel(2);
      } else {
         this.notificationManager.notify(2, this.notification);
         this.receiver.handler.postDelayed(this, 500L);
      }
   }
}
