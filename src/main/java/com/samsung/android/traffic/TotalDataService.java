/*
 * Binder interface that fetches a single long total across processes. asInterface returns the
 * local implementation when the binder belongs to this process, and otherwise wraps the binder in
 * a proxy that sends transaction 1. On the service side, Stub.onTransact checks the interface
 * token, calls getTotalData, and writes the result after a no-exception marker. Proxy and stub
 * must agree on the descriptor string, the transaction code and the order of writes and reads.
 */
package com.samsung.android.traffic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TotalDataService extends IInterface {
    public long getTotalData() throws RemoteException;
    
    public static abstract class Stub extends Binder implements TotalDataService {

        private static class TotalDataProxy implements TotalDataService {

            private IBinder binder;

            TotalDataProxy(IBinder iBinder) {
                binder = iBinder;
            }

            public IBinder asBinder() {
                return binder;
            }

            public long getTotalData() throws RemoteException {
                Parcel data;
                Parcel reply;
                data = Parcel.obtain();
                reply = Parcel.obtain();
                
                long result;
                try {
                    // The token must match the descriptor that onTransact checks with
                    // enforceInterface, which throws on a mismatch before getTotalData runs.
                    data.writeInterfaceToken("com.samsung.android.trafficmanager.ITotalData");
                    binder.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote, so readLong only sees a value
                    // written after writeNoException.
                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                
                return result;
            }

        }


        public static TotalDataService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface iinterface = iBinder.queryLocalInterface("com.samsung.android.trafficmanager.ITotalData");
            
            if (iinterface != null && (iinterface instanceof TotalDataService)) {
                return (TotalDataService)iinterface;
            }
            return new TotalDataProxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.samsung.android.trafficmanager.ITotalData");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.samsung.android.trafficmanager.ITotalData");
                    long result = getTotalData();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                default:
                    break;
                }
            
            return super.onTransact(code, data, reply, flags);
        }
    }
}
