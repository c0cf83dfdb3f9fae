/*
 * Fills the dashboard's blocked calls and messages status lines with counts from BlockedLogsUtil.
 * DataUsageFragment posts an instance of it to a Handler, so it runs after the current main-thread
 * message and after initViews has assigned both TextViews.
 */
package com.samsung.android.sm.ui.dashboard;

import android.content.Context;

import com.samsung.android.sm.R;
import com.samsung.android.sm.common.vipmode.BlockedLogsUtil;

class BlockedLogsStatusUpdater implements Runnable {
    final DataUsageFragment fragment;

    BlockedLogsStatusUpdater(DataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context appContext = fragment.activity.getApplicationContext();
        // The count read with argument 1 goes into the calls text and the count read with argument
        // 2 into the messages text, each formatted into its own string resource.
        fragment.callsStatus.setText(String.format(
                fragment.activity.getString(R.string.dashboard_blocked_logs_calls_status),
                BlockedLogsUtil.getBlockedLogsCount(appContext, 1)));

        fragment.messagesStatus.setText(String.format(
                fragment.activity.getString(R.string.dashboard_blocked_logs_messages_status),
                BlockedLogsUtil.getBlockedLogsCount(appContext, 2)));
    }
}
