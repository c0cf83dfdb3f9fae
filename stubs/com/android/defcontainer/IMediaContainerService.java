/*
 * Stand-in for the platform's container service interface of the era (IMediaContainerService with
 * getFileSystemStats), which the app reads reflectively by the binder's descriptor; the
 * android-all of today no longer carries that method.
 */
package com.android.defcontainer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMediaContainerService extends IInterface {
    long[] getFileSystemStats(String path) throws RemoteException;

    abstract class Stub extends Binder implements IMediaContainerService {
        public Stub() {
            attachInterface(this, IMediaContainerService.class.getName());
        }

        public static IMediaContainerService asInterface(IBinder obj) {
            // A remote binder gives null here, where generated AIDL would return a proxy wrapping
            // it.
            return obj == null ? null
                    : (IMediaContainerService) obj.queryLocalInterface(
                            IMediaContainerService.class.getName());
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
