/*
 * Hosts SmNotificationSettingsFragment as the full content, and the action bar's home button
 * finishes the activity.
 */
package com.samsung.android.sm.ui.notification;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.secutil.Log;
import android.view.MenuItem;

import com.samsung.android.sm.ui.base.ThemedActivity;

public class SmNotificationSettingsActivity extends ThemedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD("SmNotificationSettingsActivity", "onCreate()");

        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getActionBar();
        // getActionBar returns null under a theme without an action bar, so the home setup is
        // skipped there.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, so two fragments are never stacked.
        if (savedInstanceState == null) {
            SmNotificationSettingsFragment notificationSettings = new SmNotificationSettingsFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, notificationSettings).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Home closes the screen, and all other items go to the superclass.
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
