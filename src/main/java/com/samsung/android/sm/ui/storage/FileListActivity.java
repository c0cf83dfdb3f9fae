/*
 * Hosts a FileListFragment in the file_list_container of its own layout, adding it only on first
 * creation so a restored activity does not get a second copy. The home button acts as back: it
 * unwinds fragment back stack entries first and leaves the activity only when none remain.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class FileListActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_list_activity);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        if (savedInstanceState == null) {
            FileListFragment fileListFragment = new FileListFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.file_list_container, fileListFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
        case android.R.id.home:
            // With two pushed entries, two home presses pop them and a third falls through to
            // onBackPressed.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }


}
