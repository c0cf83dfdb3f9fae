/*
 * Uses the same binder callback pattern with two calls. Code 1, onUpdateFound, carries an int, a
 * long and a string; code 2, onUpdateStatus, carries one int. The abstract Stub receives
 * transactions and dispatches them to its subclass, while UpdateCallbackProxy sends them to a
 * remote binder. asInterface chooses between a local object and a new proxy.
 */
package com.lorvono.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ObserverCallback extends IInterface {

    /**
     * Subclass this to receive updates. The constructor registers the instance under the
     * descriptor, so asInterface in the same process returns it directly.
     */
    public abstract class Stub extends Binder implements ObserverCallback {

        private static class UpdateCallbackProxy implements ObserverCallback {

            private IBinder remote;

            UpdateCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onUpdateStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.INTERFACE_DESCRIPTOR);
                    _data.writeInt(status);
                    // The codes do not follow the declaration order: this call uses 2, matching
                    // case 2 in onTransact, so check the switch when adding calls.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The write order int, long, string must match the readInt, readLong, readString
             * sequence in case 1. Any mismatch hands the receiver wrong values.
             */
            public void onUpdateFound(int type, long size, String md5) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.INTERFACE_DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeLong(size);
                    _data.writeString(md5);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        private static final String INTERFACE_DESCRIPTOR = "com.cleanmaster.sdk.ICmSdkUpdateCallback";

        public Stub() {
            attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local ObserverCallback is returned as is, and anything else
         * is wrapped in a fresh proxy.
         */
        public static ObserverCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(INTERFACE_DESCRIPTOR);
            if (iin == null || !(iin instanceof ObserverCallback)) {
                return new UpdateCallbackProxy(obj);
            }
            return (ObserverCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    // Arguments are read left to right. For example, a call onUpdateFound(3,
                    // 1024L, s) leaves 3, 1024 and s in the parcel after the token, in that order.
                    onUpdateFound(data.readInt(), data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    onUpdateStatus(data.readInt());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // interface query: answer with the descriptor
                    reply.writeString(INTERFACE_DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onUpdateStatus(int status) throws RemoteException;

    void onUpdateFound(int type, long size, String md5) throws RemoteException;
}
