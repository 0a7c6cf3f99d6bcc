/*
 * Settings screen that puts SettingsFragment in fragment_container and starts ListenerService as a
 * foreground service each time the activity is created.
 */
package com.pelravia.songnotifications;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_settings);
      this.getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
      this.startForegroundService(new Intent(this, ListenerService.class));
   }
}
