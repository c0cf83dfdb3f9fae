/*
 * Defines the callback a residual-folder scan reports through. It receives progress steps, each
 * matching file with a count, and each leftover folder with its owning package and description. A
 * final completion call ends the scan.
 */
package com.lorvono.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Reports the leftover folders of packages that are no longer installed. */
public interface IResidualCallback extends IInterface {

    void onProgress(int id) throws RemoteException;

    boolean onFileFound(String path, int count) throws RemoteException;

    void onResidualDetected(String path, String packageName, boolean safe, String description)
            throws RemoteException;

    void onComplete() throws RemoteException;

    abstract class Stub extends Binder implements IResidualCallback {
        /**
         * The caller looks the callback up by this same string, so the two must match exactly.
         */
        private static final String DESCRIPTOR = "com.cleanmaster.sdk.IResidualCallback";

        public Stub() {
            // Attaching here lets the binder return this object when it is looked up locally under
            // DESCRIPTOR.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
