/*
 * Collects the scan results that callbacks post to the manager's handler. Found items (what 3) are
 * checked and added to the shared junk list. Scan-part-done messages (what 4) add their size to
 * junkSize and set their bit in scanDoneMask. Once all four bits are set, scanMode decides whether
 * to report and start a clean or only report. Every message is dropped once the manager is
 * cancelled.
 */
package com.samsung.android.sm.opt.scan2;

import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

import com.samsung.android.sm.opt.storage.JunkItem2;

class StorageScanHandler extends Handler {
    final StorageScanManager manager;

    StorageScanHandler(StorageScanManager mgr) {
        manager = mgr;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Overriding dispatchMessage puts this check ahead of any message handling.
        if (manager.cancelled) return;

        JunkItem2 item;

        // what: 2 progress, 3 item found, 4 scan part done; arg1 is the scan mask
        switch (msg.what) {
            // Progress messages are accepted but have no effect.
            case 2:
                switch (msg.arg1) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                        break;
                }
                break;

            case 3:
                item = (JunkItem2) msg.obj;
                // Every found item is marked checked, but only masks 1, 2, 4 and 8 add it to the
                // list; items with any other mask are dropped.
                item.setChecked(true);

                switch (msg.arg1) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                        StorageScanManager.junkItems.add(item);
                        break;
                }
                break;

            case 4:
                switch (msg.arg1) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                        // The cast unboxes a Long, so the sender must put a Long in obj.
                        manager.junkSize += (long) msg.obj;
                        break;
                }
                // The bit is OR'ed in for any arg1, so masks 1, 2, 4 and 8 arriving in any order
                // give 15, and a repeated mask changes nothing.
                manager.scanDoneMask |= msg.arg1;

                // 15: all four scan masks have reported
                if (manager.scanDoneMask == 15) {
                    Log.secD(StorageScanManager.TAG, "Scanning complete");
                    manager.lastCleanTime = System.currentTimeMillis();
                    // Reset here so the next scan starts counting from zero.
                    manager.scanDoneMask = 0;
                    if (manager.listener != null) {
                        if (manager.scanMode == 4097) {
                            manager.state = StorageScanManager.ScanState.CLEANING;
                            manager.listener.onScanDone(manager.junkSize, false);
                            // cleanJunk returns as soon as the clean thread starts, so IDLE and
                            // the unbind follow at once; the clean thread then sets the state
                            // itself.
                            manager.cleanJunk();
                            manager.state = StorageScanManager.ScanState.IDLE;
                            manager.unbindCmService();
                        } else if (manager.scanMode == 4096) {
                            manager.state = StorageScanManager.ScanState.IDLE;
                            // In report-only mode the service stays bound.
                            manager.listener.onScanDone(manager.junkSize, true);
                        }
                    }
                }
                break;
        }
    }
}
