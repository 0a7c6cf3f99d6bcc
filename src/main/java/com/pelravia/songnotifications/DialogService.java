/*
 * Shows the artist and song on a card in an overlay window at the top of the screen.
 * onStartCommand reads a "Command" extra. "Stop" removes the card. "Play" updates the text, adds
 * the card if it is hidden and schedules a hide after displayTime milliseconds. The click listener
 * and the delayed runnable both remove the card through hideDialog.
 */
package com.pelravia.songnotifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogService extends Service {
   TextView artistView;
   View cardView;
   /**
    * Created when the service is constructed, so hideRunnable runs on that thread's looper.
    */
   Handler handler = new Handler();
   WindowManager.LayoutParams layoutParams;
   TextView songView;
   /**
    * Whether cardView is attached to the window manager; addView and removeView are each guarded
    * by it, so the card is never added or removed twice.
    */
   boolean showing = false;
   WindowManager windowManager;
   View.OnClickListener clickListener = new DialogServiceClickListener(this);
   Runnable hideRunnable = new DialogServiceHideRunnable(this);

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Translucent overlay window that does not take focus
      this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
      this.windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
      // y moves the card 168 px down from the top.
      this.layoutParams.gravity = Gravity.TOP;
      this.layoutParams.y = 168;
      this.layoutParams.windowAnimations = android.R.style.Animation_Dialog;
      this.cardView = View.inflate(this, R.layout.card, null);
      this.cardView.setOnClickListener(this.clickListener);
      this.artistView = this.cardView.findViewById(R.id.cardArtist);
      this.songView = this.cardView.findViewById(R.id.cardSong);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      String command = intent.getStringExtra("Command");
      if (command.equals("Stop")) {
         this.hideDialog();
      } else if (command.equals("Play")) {
         String artist = intent.getStringExtra("Artist");
         String song = intent.getStringExtra("Song");
         // A missing displayTime gives 0. That schedules no new hide, but a hide already posted by
         // an earlier Play still runs.
         int displayTime = intent.getIntExtra("displayTime", 0);
         this.showDialog(artist, song, displayTime);
      }

      // The last intent is delivered again after the service is killed.
      return START_REDELIVER_INTENT;
   }

   final void hideDialog() {
      if (this.showing) {
         this.windowManager.removeView(this.cardView);
         this.showing = false;
      }

   }

   private void showDialog(String artist, String song, int displayTime) {
      // The card is removed and added again only when both artist and song differ from what is
      // shown. Re-adding the view replays the window animation, while a change to just one field
      // updates the text in place.
      if (!TextUtils.equals(artist, this.artistView.getText()) && !TextUtils.equals(song, this.songView.getText())) {
         this.hideDialog();
      }

      this.artistView.setText(artist);
      this.songView.setText(song);
      if (!this.showing) {
         this.windowManager.addView(this.cardView, this.layoutParams);
         this.showing = true;
      }

      // Schedule the card to hide after the display time
      if (displayTime > 0) {
         // Removing the pending hide first restarts the timer. A Play at t=0 with 5000 followed by
         // one at t=3000 with 5000 hides the card at t=8000, not at 5000.
         this.handler.removeCallbacks(this.hideRunnable);
         this.handler.postDelayed(this.hideRunnable, displayTime);
      }

   }
}
