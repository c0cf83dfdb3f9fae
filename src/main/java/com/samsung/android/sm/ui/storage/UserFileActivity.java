/*
 * Hosts the user file category screen: the action bar gets its title and an up button, and a
 * UserFileCategoryFragment is added to the content view on first creation only, so a restored
 * activity is not given a second copy. On phone layouts the screen is kept on, and orientation
 * changes then keep that flag only while in landscape.
 */
package com.samsung.android.sm.ui.storage;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class UserFileActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();

        actionBar.setTitle(R.string.title_User_File);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }

        if (savedInstanceState == null) {
            UserFileCategoryFragment fragment = new UserFileCategoryFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CommonUtils.isPhoneLayout(this)) {
                CommonUtils.keepScreenOn(this);
            }
        } else {
            // Leaving landscape clears the flag on any layout, including the one set in onCreate;
            // non-phone layouts never get it back on rotation.
            CommonUtils.clearKeepScreenOn(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

}
