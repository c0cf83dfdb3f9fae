/*
 * Shows SmNotificationSettingsFragment as the whole screen, and the action bar's home button
 * closes the activity.
 */
package com.samsung.android.sm.ui.notification;

import android.os.Bundle;
import android.util.secutil.Log;
import android.view.MenuItem;

import com.samsung.android.sm.ui.base.ThemedActivity;

/**
 * Settings screen for notification management
 */
public class NotificationManagement extends ThemedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD("NotificationManagement", "-onCreate()");
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // The fragment is replaced on every onCreate, including recreation, so a fresh fragment
        // takes the place of any restored one.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SmNotificationSettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Home finishes this activity. Every other item goes to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
