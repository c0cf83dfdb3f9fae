/*
 * Turns the feature off. When the feature is still allowed, it then syncs the related system
 * switch to match.
 */
package com.samsung.android.sm.ui.uds;

class NotificationDisableRunnable implements Runnable {
    final UDSReceiver receiver;

    NotificationDisableRunnable(UDSReceiver uDSReceiver) {
        receiver = uDSReceiver;
    }

    @Override
    public void run() {
        UdsUtils.setUdsEnabled(receiver.context, false);
        // The sync runs after the enabled flag is cleared, so it sees the off state.
        if (UdsUtils.isUdsAllowed(receiver.context)) {
            UdsUtils.syncSpcmSwitch(receiver.context);
        }
    }
}
