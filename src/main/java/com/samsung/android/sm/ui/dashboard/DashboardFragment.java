/*
 * Base page for the dashboard pager: every resume calls updateVisibility, which does nothing here,
 * so only a subclass that overrides it changes anything on resume.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class DashboardFragment extends Fragment {
    private static final String TAG = DashboardFragment.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    public void updateVisibility() {
    }

    FragmentActivity getHostActivity() {
        return getActivity();
    }

    Resources getHostResources() {
        return getResources();
    }
}
