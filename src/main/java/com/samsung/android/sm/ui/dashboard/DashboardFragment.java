package com.samsung.android.sm.ui.dashboard;

import android.support.v4.app.Fragment;

/**
 * Common base type for the pages held by the dashboard pager.
 */
public class DashboardFragment extends Fragment {
    private static final String TAG = DashboardFragment.class.getSimpleName();

}
