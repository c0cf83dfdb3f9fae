/*
 * Watches a content source and, on each change, recomputes the fragment's dashboard badge count.
 * The callback runs on the Handler given at construction.
 */
package com.samsung.android.sm.ui.dashboard;

import android.database.ContentObserver;
import android.os.Handler;

import com.samsung.android.sm.common.CommonUtils;

class ScoreObserver extends ContentObserver {
    final DashboardMainFragment fragment;

    ScoreObserver(final DashboardMainFragment fragment, final Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        // Only the field is updated here. No view is redrawn, so the new count shows wherever the
        // fragment next reads badgeCount.
        fragment.badgeCount = CommonUtils.getDashboardBadgeCount(fragment.context);
    }
}
