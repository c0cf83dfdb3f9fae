/*
 * Hosts NormalFileDetailFragment, passing it the file type from the intent (-1 when absent), and
 * keeps the screen on in landscape on phone layouts.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class LargeFileDetailActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            int fileType = intent.getIntExtra("user_file_type", -1);
            // Skipped on recreation, because the framework restores the fragment itself and adding
            // it again would create a duplicate.
            if (savedInstanceState == null) {
                Bundle args = new Bundle();
                Fragment fragment = new NormalFileDetailFragment();
                args.putInt("user_file_type", fileType);
                fragment.setArguments(args);
                getFragmentManager().beginTransaction().add(16908290, fragment).commit();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape re-applies keep-screen-on on phone layouts; portrait clears it.
        if (newConfig.orientation == 2) {
            if (CommonUtils.isPhoneLayout(this)) {
                CommonUtils.keepScreenOn(this);
            }
        } else {
            CommonUtils.clearKeepScreenOn(this);
        }
    }
}
