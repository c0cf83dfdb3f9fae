/*
 * Declares the binder contract of a cleaner service: callers start and query scans, register one
 * callback per junk category, and ask for file lists and folder sizes. The nested Stub ties a
 * local Binder to the interface under one descriptor string. That lets asInterface get the service
 * object back from a binder that lives in this process.
 */
package com.lorvono.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The cleaner service's interface: each register call scans one junk category and reports through
 * its callback; setObserver and updateData check and update the service's junk database.
 */
public interface ICleaner extends IInterface {

    void moveFile(String language, String country) throws RemoteException;

    void setSilent(boolean silent) throws RemoteException;

    boolean isScanning() throws RemoteException;

    boolean isBusy() throws RemoteException;

    void startScan() throws RemoteException;

    void registerCallback(int mask, ProgressCallback callback) throws RemoteException;

    void registerCleanCallback(SystemCacheCallback callback) throws RemoteException;

    void registerResidualCallback(int mask, IResidualCallback callback) throws RemoteException;

    void setListener(Listener listener) throws RemoteException;

    void setObserver(ObserverCallback observer) throws RemoteException;

    void updateData() throws RemoteException;

    String getVersion() throws RemoteException;

    String[] listFiles(String packageName) throws RemoteException;

    long getDirectorySize(String path) throws RemoteException;

    abstract class Stub extends Binder implements ICleaner {
        /**
         * The service side attaches under this descriptor, and queryLocalInterface finds the
         * object only under this exact string.
         */
        private static final String DESCRIPTOR = "com.cleanmaster.sdk.ICleaner";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it later.
            attachInterface(this, DESCRIPTOR);
        }

        /** Only a service in this process is reached: its binder carries the interface itself. */
        public static ICleaner asInterface(IBinder obj) {
            // A null binder, for example one passed before a connection exists, also gives null.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Any binder without a local ICleaner gives null rather than a wrapping proxy, so
            // every caller must check the result for null.
            return iin instanceof ICleaner ? (ICleaner) iin : null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
