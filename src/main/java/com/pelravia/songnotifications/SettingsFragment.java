/*
 * Preference screen loaded from R.xml.preferences that reacts to two checkboxes. When popupStays
 * is checked, the displayTime setting is disabled. Turning off useStockNotification first sends
 * the user to grant the overlay permission if it is missing. It also attaches
 * MarketLinkClickListener to the marketLink preference.
 */
package com.pelravia.songnotifications;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
   private void setDisplayTimeEnabled(boolean enabled) {
      this.findPreference("displayTime").setEnabled(enabled);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.addPreferencesFromResource(R.xml.preferences);
      this.findPreference("useStockNotification").setOnPreferenceChangeListener(this);
      this.findPreference("popupStays").setOnPreferenceChangeListener(this);
      // Matches displayTime's enabled state to the saved popupStays value on load, because
      // onPreferenceChange fires only on later changes.
      this.setDisplayTimeEnabled(!((CheckBoxPreference)this.findPreference("popupStays")).isChecked());
      this.findPreference("marketLink").setOnPreferenceClickListener(new MarketLinkClickListener(this));
   }

   @Override
   public boolean onPreferenceChange(Preference preference, Object newValue) {
      String key = preference.getKey();
      byte index;
      // Switching on hashCode and then checking equals maps the key to an index:
      // useStockNotification gives 0, popupStays gives 1 and anything else gives -1. A string
      // whose hash matches but whose text differs falls through to the next check and ends at -1.
      switch(key.hashCode()) {
      case -1921978386:
         if (key.equals("popupStays")) {
            index = 1;
            break;
         }
      case 1479294042:
         if (key.equals("useStockNotification")) {
            index = 0;
            break;
         }
      default:
         index = -1;
      }

      if (index != 0) {
         if (index != 1) {
            // Returning false rejects the change, so the stored value stays.
            return false;
         } else {
            this.setDisplayTimeEnabled(!(Boolean)newValue);
            return true;
         }
      } else {
         // Turning off the stock notification needs the overlay permission
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !(Boolean)newValue && !Settings.canDrawOverlays(this.getContext())) {
            this.getActivity().startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
            // Returning false keeps the checkbox on. After granting the permission, the user must
            // uncheck it again.
            return false;
         }

         return true;
      }
   }
}
