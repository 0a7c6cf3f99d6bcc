/*
 * Tests the settings fragment through real preference clicks. They cover the overlay-permission
 * check when the stock notification is turned off, popupStays enabling or disabling displayTime,
 * the TimeSliderPreference dialog that stores an index only on OK, and the store link. click()
 * performs the click on the fragment's screen and idles the main looper, so listeners, dialogs and
 * started activities settle before the asserts.
 */
package com.pelravia.songnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static void click(SettingsFragment fragment, String key) {
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stockNotificationOffNeedsOverlayPermission() {
        SettingsFragment fragment = Launch.fragment(Launch.settings());
        CheckBoxPreference stock = (CheckBoxPreference) fragment.findPreference("useStockNotification");
        // Turning the stock notification on needs no permission.
        click(fragment, "useStockNotification");
        assertTrue(stock.isChecked());

        // Turning it off while overlays are denied keeps the box checked and opens the
        // overlay-permission settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        click(fragment, "useStockNotification");
        assertTrue(stock.isChecked());
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(app).getNextStartedActivity().getAction());

        // Once overlays are allowed, the click unchecks the box and starts no activity.
        ShadowSettings.setCanDrawOverlays(true);
        click(fragment, "useStockNotification");
        assertFalse(stock.isChecked());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A direct change of charging to true is refused: onPreferenceChange returns false.
        assertFalse(fragment.onPreferenceChange(fragment.findPreference("charging"), true));
    }

    @Test
    public void popupStaysDisablesDisplayTimeOnOpenAndOnChange() {
        SettingsFragment fragment = Launch.fragment(Launch.settings());
        Preference displayTime = fragment.findPreference("displayTime");
        // popupStays defaults to true, so displayTime starts disabled when the screen opens.
        assertFalse(displayTime.isEnabled());
        click(fragment, "popupStays");
        assertTrue(displayTime.isEnabled());
        click(fragment, "popupStays");
        assertFalse(displayTime.isEnabled());

        // A stored false is read when the screen opens, so the new fragment starts with
        // displayTime enabled.
        prefs.edit().putBoolean("popupStays", false).commit();
        assertTrue(Launch.fragment(Launch.settings()).findPreference("displayTime").isEnabled());
    }

    private AlertDialog openSlider(SettingsFragment fragment) {
        // Clicking the preference opens its dialog, which is then taken from the preference.
        click(fragment, "displayTime");
        return (AlertDialog) ((TimeSliderPreference) fragment.findPreference("displayTime")).getDialog();
    }

    @Test
    public void displayTimeSliderStoresIndexOnOkOnly() {
        SettingsFragment fragment = Launch.fragment(Launch.settings());
        // Opening the settings screen stores the default index 1.
        assertEquals(1, prefs.getInt("displayTime", -1));
        // Turning popupStays off enables displayTime so that its slider can open.
        click(fragment, "popupStays");

        AlertDialog dialog = openSlider(fragment);
        SeekBar bar = dialog.findViewById(R.id.displayTime);
        TextView label = dialog.findViewById(R.id.txtDisplayTime);
        // The bar holds the stored index, and the label follows it: index 1 reads "3 seconds" and
        // index 3 reads "10 seconds".
        assertEquals(1, bar.getProgress());
        assertEquals("3 seconds", label.getText().toString());
        bar.setProgress(3);
        assertEquals("10 seconds", label.getText().toString());
        // Only OK writes the bar's index, here 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, prefs.getInt("displayTime", -1));

        dialog = openSlider(fragment);
        ((SeekBar) dialog.findViewById(R.id.displayTime)).setProgress(0);
        // Cancel leaves the stored 3 unchanged even though the bar was moved to 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, prefs.getInt("displayTime", -1));
    }

    @Test
    public void displayTimeSliderResetsIndexPastTheList() {
        // A stored index of 5 lies past the slider's values.
        prefs.edit().putBoolean("popupStays", false).putInt("displayTime", 5).commit();
        AlertDialog dialog = openSlider(Launch.fragment(Launch.settings()));
        // The dialog resets such an index to 1 and shows "3 seconds".
        assertEquals(1, ((SeekBar) dialog.findViewById(R.id.displayTime)).getProgress());
        assertEquals("3 seconds", ((TextView) dialog.findViewById(R.id.txtDisplayTime)).getText().toString());
    }

    @Test
    public void marketLinkOpensStorePage() {
        // The store link opens a view intent for this app's package.
        click(Launch.fragment(Launch.settings()), "marketLink");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.pelravia.songnotifications", intent.getDataString());
    }
}
