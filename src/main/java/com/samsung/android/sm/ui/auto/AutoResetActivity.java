/*
 * Hosts AutoResetFragment in R.layout.auto_reset_manage, adding it only on a fresh start so that a
 * recreated activity keeps the fragment the FragmentManager brings back. On phone layouts it calls
 * CommonUtils.keepScreenOn at creation and again on rotation to landscape. On any other
 * orientation it calls clearKeepScreenOn. The home button finishes the activity.
 */
package com.samsung.android.sm.ui.auto;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class AutoResetActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }

        setContentView(R.layout.auto_reset_manage);

        // A non-null bundle means the framework is restoring the earlier fragment, and adding
        // another here would put a second copy in the container.
        if (savedInstanceState == null) {
            AutoResetFragment fragment = new AutoResetFragment();
            getFragmentManager().beginTransaction().add(R.id.auto_reset_fragment_container, fragment).commit();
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
            CommonUtils.clearKeepScreenOn(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean ret;
        switch (itemId) {
            case android.R.id.home:
                ret = true;
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
