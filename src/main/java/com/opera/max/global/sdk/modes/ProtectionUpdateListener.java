/*
 * Binder contract for pushing ProtectionStats to a listener, with both ends:
 * ProtectionListenerStub receives code 1 and passes the decoded stats to onProtectionUpdate, while
 * ProtectionListenerProxy sends them. The proxy writes the interface token, a 1/0 marker and the
 * stats, then transacts one-way with no reply Parcel. The sender therefore does not wait for the
 * listener, and no exception from the listener comes back.
 */
package com.opera.max.global.sdk.modes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProtectionUpdateListener extends IInterface {
    void onProtectionUpdate(ProtectionStats stats) throws RemoteException;

    public abstract static class ProtectionListenerStub extends Binder implements ProtectionUpdateListener {

        public ProtectionListenerStub() {
        }

        /**
         * A null binder gives null, a local listener found by queryLocalInterface is used as is,
         * and anything else is wrapped in a proxy. ModesService's stub decodes listeners this way
         * in cases 23 and 24.
         */
        public static ProtectionUpdateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.opera.max.global.sdk.modes.IProtectionUpdateListener");
                return (ProtectionUpdateListener)(iin != null && iin instanceof ProtectionUpdateListener?(ProtectionUpdateListener)iin:new ProtectionListenerProxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.opera.max.global.sdk.modes.IProtectionUpdateListener");
                    ProtectionStats stats;
                    // Reads the proxy's marker: nonzero means stats follow, and zero means null is
                    // delivered.
                    if (data.readInt() != 0) {
                        stats = ProtectionStats.CREATOR.createFromParcel(data);
                    } else {
                        stats = null;
                    }

                    // No reply is written, which matches the one-way send in the proxy.
                    this.onProtectionUpdate(stats);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.opera.max.global.sdk.modes.IProtectionUpdateListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ProtectionListenerProxy implements ProtectionUpdateListener {
            private IBinder mRemote;

            ProtectionListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onProtectionUpdate(ProtectionStats stats) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.opera.max.global.sdk.modes.IProtectionUpdateListener");
                    if (stats != null) {
                        _data.writeInt(1);
                        stats.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // one-way call, no reply expected
                    this.mRemote.transact(1, _data, (Parcel)null, 1);
                } finally {
                    // Only one Parcel is needed, since a one-way call has no reply to recycle.
                    _data.recycle();
                }

            }
        }
    }
}
