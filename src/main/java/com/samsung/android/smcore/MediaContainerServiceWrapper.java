/*
 * Wraps an IMediaContainerService binder to read file system stats for the data directory.
 */
package com.samsung.android.smcore;

import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.secutil.Log;

import com.android.internal.app.IMediaContainerService;

public class MediaContainerServiceWrapper {

    private static final String TAG = "IMediaContainerServiceWrapper";

    private IMediaContainerService mIMediaContainerService = null;
    /**
     * The same two-element array is reused and returned on every call. After a RemoteException it
     * still holds the previous values, or zeros before the first success.
     */
    private long[] mDetails = new long[2];

    public MediaContainerServiceWrapper(IBinder binder) {
        this.mIMediaContainerService = IMediaContainerService.Stub
                .asInterface(binder);
    }

    public long[] getStorageDetails() {
        long[] temp;
        String path = Environment.getDataDirectory().getPath();
        try {
            // Only the first two elements of the returned stats are copied.
            temp = mIMediaContainerService.getFileSystemStats(path);
            mDetails[0] = temp[0];
            mDetails[1] = temp[1];

        } catch (RemoteException e) {
            Log.secD(TAG, "Problem in container service");
            e.printStackTrace();
        }
        return mDetails;
    }
}
