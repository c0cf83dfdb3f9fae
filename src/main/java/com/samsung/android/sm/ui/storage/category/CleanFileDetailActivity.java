/*
 * Hosts one of three file detail fragments, chosen by the file type in the launching intent, and
 * keeps the screen on in landscape on phone layouts. File type 2 gets AppFileDetailFragment2 and
 * type 1 gets AppFileDetailFragment. Any other value, including a missing extra (-1), gets
 * LargeFileCategoryFragment with that type passed as an argument.
 */
package com.samsung.android.sm.ui.storage.category;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class CleanFileDetailActivity extends ThemedActivity {
    private int enterType = -1;
    private int fileType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.fileType = intent.getIntExtra("user_file_type", -1);
            this.enterType = intent.getIntExtra("user_enter_type", -1);
            // After recreation the framework restores the fragment itself, so adding one again
            // would stack a duplicate.
            if (savedInstanceState == null) {
                Fragment fragment;
                Bundle args = new Bundle();
                if (this.fileType == 2) {
                    // Only enter type 1 is forwarded to the fragment; any other enter type creates
                    // it without arguments.
                    if (this.enterType == 1) {
                        fragment = new AppFileDetailFragment2();
                        args.putInt("user_enter_type", 1);
                        fragment.setArguments(args);
                    } else {
                        fragment = new AppFileDetailFragment2();
                    }
                } else if (this.fileType == 1) {
                    fragment = new AppFileDetailFragment();
                } else {
                    fragment = new LargeFileCategoryFragment();
                    args.putInt("user_file_type", this.fileType);
                    fragment.setArguments(args);
                }
                // 16908290 is android.R.id.content, so the fragment fills the activity's content
                // area.
                getFragmentManager().beginTransaction().add(16908290, fragment).commit();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape re-applies keep-screen-on on phone layouts and portrait clears it, although
        // onCreate set it regardless of orientation.
        if (newConfig.orientation == 2) {
            if (CommonUtils.isPhoneLayout(this)) {
                CommonUtils.keepScreenOn(this);
            }
        } else {
            CommonUtils.clearKeepScreenOn(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            // android.R.id.home: the up button closes the activity.
            case 16908332:
                finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
}
