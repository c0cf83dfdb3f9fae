/*
 * Relays the advert scan's remote callbacks to the scanner's progress handler and tags each
 * message with category bit 8 so the handler can route it. onStateChanged saves the scan id and
 * posts a start message (what 1). canHandle posts a progress count (what 2). onEvent measures each
 * found path, adds it to a running total and posts a JunkItem2 (what 3). onDone posts the total
 * (what 4).
 */
package com.samsung.android.sm.opt.storage;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.Listener;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

class AdScanCallback extends Listener.Proxy {

    private long totalSize;
    private int scanId;

    final JunkScanner.ScanCallbacks owner;

    AdScanCallback(JunkScanner.ScanCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(int id) throws RemoteException {
        Log.secD(JunkScanner.TAG, "Ad scan start " + id);
        // Saved so that later count messages from canHandle can carry this scan's id as their obj.
        scanId = id;
        owner.scanner.progressHandler.sendMessage(owner.scanner.progressHandler.obtainMessage(1,
                id, 8));
    }

    @Override
    public boolean canHandle(String path, int count) throws RemoteException {

        Log.secD(JunkScanner.TAG, "mScanAdDirCallback: " + count);
        final Message message = owner.scanner.progressHandler.obtainMessage(2,
                8, count, scanId);
        owner.scanner.progressHandler.sendMessage(message);
        // Every path gets the same false answer back to the remote scanner.
        return false;
    }

    @Override
    public void onEvent(String packageName, String path) throws RemoteException {
        final long size = owner.scanner.sizeOf(path);
        // The handler adds only this sum, not the item sizes, to JunkScanner.totalSize, so adverts
        // count toward the global total only through it.
        totalSize += size;

        final JunkItem2 item = new JunkItem2(JunkFileCleaner.JunkType.ADVERT, null,
                path, null, size, true, null, packageName, true);
        final Message message = owner.scanner.progressHandler.obtainMessage(3,
                8, 0, item);
        owner.scanner.progressHandler.sendMessage(message);
    }

    @Override
    public void onDone() throws RemoteException {
        Log.secD(JunkScanner.TAG, "Ad scan end");
        final Message message = owner.scanner.progressHandler.obtainMessage(4, 8,
                0, totalSize);
        owner.scanner.progressHandler.sendMessage(message);
    }
}
