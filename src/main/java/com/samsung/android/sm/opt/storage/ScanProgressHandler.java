/*
 * Turns the scan callbacks' messages into shared scanner state. what 3 adds a found item, marked
 * checked, to the static junkFiles list. what 4 adds a category's total and sets that category's
 * bit in scanFlags. what 6 and 7 hand update results back to the scanner, while start (what 1) and
 * count (what 2) messages change nothing. When scanFlags reaches 15, the flags are reset and
 * requestType decides the next step: clean at once (4097), clean only above a size threshold
 * (4099), or report the scan to the callback.
 */
package com.samsung.android.sm.opt.storage;

import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

class ScanProgressHandler extends Handler {

    final JunkScanner owner;

    ScanProgressHandler(JunkScanner owner) {
        this.owner = owner;
    }

    // arg1 carries the scan category bit: 1 app cache, 2 system cache, 4 residual, 8 ads
    @Override
    public void dispatchMessage(Message message) {
        // Checked for each message, so anything still queued after the scanner is destroyed is
        // dropped, update results included.
        if (!owner.destroyed) {
            switch (message.what) {
                case 2:
                    switch (message.arg1) {
                    }
                    break;

                case 3:
                    final JunkItem2 item2 = (JunkItem2) message.obj;
                    // Every found item starts checked, so a checkedOnly clean covers all of them
                    // unless they are unchecked later.
                    item2.setChecked(true);

                    switch (message.arg1) {
                        case 1:
                        case 2:
                        case 4:
                        case 8:
                            // An arg1 other than the four category bits drops the item.
                            JunkScanner.junkFiles.add(item2);
                            break;
                    }
                    break;

                case 4:
                    switch (message.arg1) {
                        case 1:
                        case 2:
                        case 4:
                        case 8:
                            JunkScanner.totalSize += (long) message.obj;
                            break;
                    }

                    // Bits add up across categories. For example, ends for app cache (1), residual
                    // (4) and ads (8) give 13, and the system cache end (2) brings the value to
                    // 15.
                    owner.scanFlags = owner.scanFlags | message.arg1;

                    // all four categories have reported their end
                    if (owner.scanFlags == 15) {
                        Log.secD(JunkScanner.TAG, "Scanning complete");
                        JunkScanner.lastActionTime = System.currentTimeMillis();
                        // Cleared before acting, so the next scan counts its categories from zero.
                        owner.scanFlags = 0;
                        // With no callback set, a finished scan still resets the flags but neither
                        // cleans nor reports.
                        if (owner.callback != null) {
                            // Request 4097 cleans straight after the scan, whatever the size, then
                            // tells the scanner the task is finished.
                            if (owner.requestType == 4097) {
                                owner.cleanState = JunkScanner.CleanState.CLEANING;
                                owner.cleanJunkFiles();
                                owner.cleanState = JunkScanner.CleanState.IDLE;
                                owner.onTaskFinished();
                            } else if (owner.requestType == 4099) {
                                owner.cleanState = JunkScanner.CleanState.IDLE;
                                Log.secI(JunkScanner.TAG, "junk : " + (JunkScanner.totalSize / (1024 * 1024)) + ", threshold : 2048");
                                // totalSize is in bytes, and integer division by 1,048,576 gives
                                // whole megabytes. So 2,147,483,648 bytes (2048 MB) does not
                                // trigger a clean, while anything reaching 2049 MB does.
                                if ((JunkScanner.totalSize / (1024 * 1024)) > 2048L) {
                                    owner.cleanState = JunkScanner.CleanState.CLEANING;
                                    owner.cleanJunkFiles();
                                    owner.cleanState = JunkScanner.CleanState.IDLE;
                                }
                                owner.onTaskFinished();
                            } else {
                                owner.cleanState = JunkScanner.CleanState.IDLE;
                                // Only for other request types does the callback get the scan
                                // result; 4097 and 4099 end with onTaskFinished instead.
                                owner.callback.onScanComplete(JunkScanner.totalSize, true);
                            }
                        }
                    }
                    break;

                case 6:
                    final JunkScanner.UpdateResult result = (JunkScanner.UpdateResult) message.obj;
                    final int error = result.errorCode;
                    final long size = result.size;

                    Log.secI(JunkScanner.TAG, "Update check finished. Error = " + error + " size = " + size);
                    // Only error and size reach the scanner; the result's xml is not read here.
                    owner.onUpdateCheckFinished(error, size);
                    break;

                case 7:
                    Log.secD(JunkScanner.TAG, "Update data finished.");
                    owner.onUpdateDataFinished();
                    break;
            }
        }
    }
}
