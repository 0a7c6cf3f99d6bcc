package com.pelravia.songnotifications;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Starts the app as Android would: the launcher activity, then the service that it asks for. */
final class Launch {
    static SettingsActivity settings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    static SettingsFragment fragment(SettingsActivity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Starts ListenerService from the intent SettingsActivity sent. */
    static ServiceController<ListenerService> listener() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(ListenerService.class, intent).create().startCommand(0, 1);
    }
}
