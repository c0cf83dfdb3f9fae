/*
 * Chooses the detail screen from the user_file_type extra: type 3 gets an AppFileDetailFragment
 * with no arguments, and any other value, including -1 when the extra is missing, gets a
 * NormalFileDetailFragment that receives the type in its arguments. The fragment is added only on
 * first creation and only when an intent is present.
 */
package com.samsung.android.sm.ui.storage;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class UserFileDetailActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            int userFileType = intent.getIntExtra("user_file_type", -1);
            if (savedInstanceState == null) {
                Fragment detailFragment;
                Bundle args;
                if (userFileType == 3) {
                    detailFragment = new AppFileDetailFragment();
                } else {
                    detailFragment = new NormalFileDetailFragment();
                    args = new Bundle();
                    args.putInt("user_file_type", userFileType);
                    detailFragment.setArguments(args);
                }
                // commitAllowingStateLoss lets the commit proceed even after state has been saved,
                // at the cost of losing this transaction if the activity is later restored from
                // that state.
                getFragmentManager().beginTransaction().add(android.R.id.content, detailFragment)
                        .commitAllowingStateLoss();
            }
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
}
