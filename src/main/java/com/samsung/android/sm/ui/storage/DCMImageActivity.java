/*
 * Hosts the image category screen: on first creation it adds an ImageCategoryFragment to the
 * content view, and a recreated activity relies on the fragment manager to restore that fragment.
 * The keep-screen-on flag is set in onCreate on phone layouts and is then tracked against
 * orientation in onConfigurationChanged.
 */
package com.samsung.android.sm.ui.storage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class DCMImageActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.images);
        if (CommonUtils.isPhoneLayout(this)) CommonUtils.keepScreenOn(this);
        if (savedInstanceState == null) {
            ImageCategoryFragment imageCategoryFragment = new ImageCategoryFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, imageCategoryFragment)
                    .commit();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own but returns true, so the options menu is still displayed.
        return true;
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CommonUtils.isPhoneLayout(this)) {
                CommonUtils.keepScreenOn(this);
            }
        } else {
            // Any non-landscape orientation clears the flag, including one set in onCreate;
            // rotating a phone back to landscape sets it again.
            CommonUtils.clearKeepScreenOn(this);
        }
    }
}
