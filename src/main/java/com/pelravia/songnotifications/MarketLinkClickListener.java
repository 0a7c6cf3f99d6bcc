/*
 * Handles a tap on a settings preference by opening the market details page for this app, built
 * from the hosting activity's package name, through a view intent.
 */
package com.pelravia.songnotifications;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the app's own store page.
 */
class MarketLinkClickListener implements Preference.OnPreferenceClickListener {
   final SettingsFragment fragment;

   MarketLinkClickListener(SettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public boolean onPreferenceClick(Preference preference) {
      Activity activity = this.fragment.getActivity();
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
      // Returning true marks the click as handled by this listener.
      return true;
   }
}
