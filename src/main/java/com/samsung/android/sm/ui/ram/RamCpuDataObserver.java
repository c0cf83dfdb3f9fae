/*
 * Turns package update events into messages on the fragment's legacy handler, using codes that
 * CommandHandlerCallback handles. A finished event ends or refreshes the clean, and an event
 * carrying an app item updates that app's row. Events not marked updated are ignored.
 */
package com.samsung.android.sm.ui.ram;

import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.taskmanager.CleanListener;
import com.samsung.android.sm.opt.taskmanager.PackageUpdateEvent;

/**
 * Observer for RAM/CPU data updates.
 */
class RamCpuDataObserver implements CleanListener {
    final RamFragment fragment;

    RamCpuDataObserver(RamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdate(PackageUpdateEvent listener) {
        if (listener.isUpdated()) {
            if (listener.isFinished()) {
                Log.secV("RamFragment", "mRamCpuDataObserver : onUpdate() finished.");
                fragment.isCleaning = true;
                // Clearing the finished flag keeps the same event from being treated as finished
                // again. A CLEAN state then leads to 8195, and any other state to 12289.
                listener.setFinished(false);
                if (fragment.state != RamFragment.CleanState.CLEAN) {
                    fragment.legacyHandler.obtainMessage(12289)
                            .sendToTarget();
                } else {
                    fragment.legacyHandler.sendEmptyMessage(8195);
                }
            } else if (listener.getAppItem() != null) {
                Log.secV("RamFragment", "mRamCpuDataObserver : onUpdate() - UPDATE_RAM_CPU_INFO");
                Message msg = new Message();
                msg.what = 8194;
                msg.obj = listener.getAppItem();
                fragment.legacyHandler.sendMessage(msg);
            }
        }
    }
}
