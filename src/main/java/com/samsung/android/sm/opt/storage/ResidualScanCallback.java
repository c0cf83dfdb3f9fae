/*
 * Bridges the residual-file scan's remote callbacks to the scanner's progress handler under
 * category bit 4. The start callback saves the scan id for later count messages. Each detected
 * residual path is sized with the scanner's sizeOf, added to a running total and posted as a
 * RESIDUAL JunkItem2. Completion posts that total. The handler takes the what 4 message as this
 * category's end, so onComplete must come after the last onResidualDetected for the item list and
 * the total to agree.
 */
package com.samsung.android.sm.opt.storage;

import android.os.Message;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.lorvono.ipc.IResidualCallback;

import com.samsung.android.sm.base.SmApplication;
import com.samsung.android.sm.opt.storage.media.JunkFileCleaner;

class ResidualScanCallback extends IResidualCallback.Stub {

    private long totalSize;
    public int scanId;

    final JunkScanner.ScanCallbacks owner;

    ResidualScanCallback(JunkScanner.ScanCallbacks owner) {
        this.owner = owner;

    }

    @Override
    public void onProgress(int id) throws RemoteException {
        Log.secD(JunkScanner.TAG, "Residual scan start " + id);
        scanId = id;
        owner.scanner.progressHandler.sendMessage(owner.scanner.progressHandler.obtainMessage(1, id,
                4));
    }

    @Override
    public boolean onFileFound(String path, int count) throws RemoteException {
        Log.secD(JunkScanner.TAG, "mScanResidualCallback: " + count);
        Message message = owner.scanner.progressHandler.obtainMessage(2,
                4, count, scanId);
        owner.scanner.progressHandler.sendMessage(message);
        return false;
    }

    @Override
    public void onResidualDetected(String path, String name, boolean isSdcard, String permission) throws RemoteException {
        JunkItem2 item;

        Log.secI(JunkScanner.TAG, "residual found : " + path);

        // Measured once, before posting, so the item and the running total use the same value.
        final long size = owner.scanner.sizeOf(path);
        totalSize += size;

        // Only with chn.storage.junkfile_list set does the item keep the name reported by the
        // service; otherwise that argument is null.
        if (SmApplication.isPropertyEnabled("chn.storage.junkfile_list")) {
            item = new JunkItem2(JunkFileCleaner.JunkType.RESIDUAL, null,
                    path, null,
                    size, isSdcard, permission, name, true);
        } else {
            item = new JunkItem2(JunkFileCleaner.JunkType.RESIDUAL, null,
                    path, null,
                    size, isSdcard, permission, null, true);
        }
        final Message message = owner.scanner.progressHandler.obtainMessage(3,
                4, 0, item);
        owner.scanner.progressHandler.sendMessage(message);
    }

    @Override
    public void onComplete() throws RemoteException {
        Log.secD(JunkScanner.TAG, "Residual scan end");
        // Posting this sets bit 4 in scanFlags; until it arrives, the scan as a whole cannot
        // complete.
        final Message message = owner.scanner.progressHandler.obtainMessage(4,
                4, 0, totalSize);
        owner.scanner.progressHandler.sendMessage(message);
    }
}
