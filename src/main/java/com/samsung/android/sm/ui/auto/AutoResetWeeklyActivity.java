/*
 * Hosts WeeklyResetFragment and is started by AutoResetFragment for a result. On phone layouts it
 * calls CommonUtils.keepScreenOn in onCreate, and it has no orientation handling. Finishing it, by
 * the home button or by a day tap, returns control to AutoResetFragment.onActivityResult.
 */
package com.samsung.android.sm.ui.auto;

import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.CommonUtils;
import com.samsung.android.sm.ui.base.ThemedActivity;

public class AutoResetWeeklyActivity extends ThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isPhoneLayout(this)) {
            CommonUtils.keepScreenOn(this);
        }
        setContentView(R.layout.auto_reset_weekly_manage);

        // Skipped when the state is restored, because the FragmentManager brings the existing
        // fragment back into the container itself.
        if (savedInstanceState == null) {
            WeeklyResetFragment fragment = new WeeklyResetFragment();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.auto_reset_weekly_fragment_container, fragment)
                    .commit();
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
