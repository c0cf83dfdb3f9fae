/*
 * Defines a binder callback with four calls and both of its ends. The abstract Proxy is a Binder
 * that unpacks incoming transactions and dispatches them to a subclass. AdDirCallbackProxy packs
 * each call into a Parcel and sends it to a remote binder. Both ends depend on the same
 * descriptor, the same numbering (1 onStateChanged, 2 canHandle, 3 onEvent, 4 onDone) and the same
 * argument order. asInterface returns the local object when one is registered in this process and
 * a sending proxy otherwise.
 */
package com.lorvono.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Listener extends IInterface {

    void onDone() throws RemoteException;

    void onStateChanged(int state) throws RemoteException;

    void onEvent(String key, String value) throws RemoteException;

    boolean canHandle(String name, int score) throws RemoteException;

    /**
     * This is the receiving side. Subclasses implement the four methods, and onTransact calls them
     * for each transaction that arrives through the binder.
     */
    public abstract class Proxy extends Binder implements Listener {

        /**
         * This is the sending side, returned by asInterface when queryLocalInterface finds no
         * local Listener. It only holds the remote IBinder and never runs the methods itself.
         */
        private static class AdDirCallbackProxy implements Listener {

            private IBinder remote;

            AdDirCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Each proxy call follows the same pattern: token first, then arguments in the order
             * onTransact reads them, then a transact with flags 0 that waits for the reply, then
             * readException to rethrow anything the other side reported. The finally block returns
             * both pooled parcels even when transact throws.
             */
            public void onStateChanged(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.INTERFACE_DESCRIPTOR);
                    _data.writeInt(state);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The boolean comes back as an int, and any nonzero value means true. If readException
             * throws, the method exits before reading it.
             */
            public boolean canHandle(String name, int score) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.INTERFACE_DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(score);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The two strings are read back in this same order by case 3, so swapping them here
             * would swap them at the receiver.
             */
            public void onEvent(String dirName, String apkPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.INTERFACE_DESCRIPTOR);
                    _data.writeString(dirName);
                    _data.writeString(apkPath);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDone() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Proxy.INTERFACE_DESCRIPTOR);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The proxy writes this string as the token, onTransact checks it, and the constructor
         * registers it. Changing it breaks calls with any peer that still uses the old value.
         */
        private static final String INTERFACE_DESCRIPTOR = "com.cleanmaster.sdk.IAdDirCallback";

        public Proxy() {
            attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If this process registered a Listener under the
         * descriptor, that object itself is returned so calls skip parceling; anything else gets a
         * new AdDirCallbackProxy on every call.
         */
        public static Listener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(INTERFACE_DESCRIPTOR);
            if (iin == null || !(iin instanceof Listener)) {
                return new AdDirCallbackProxy(obj);
            }
            return (Listener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token with enforceInterface, reads arguments in the proxy's write
         * order, calls the method, and writes the no-exception header that the proxy's
         * readException expects. Returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    onStateChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    // Java evaluates arguments left to right, so the string is read before the
                    // int, matching the proxy's write order.
                    boolean _result = canHandle(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    onEvent(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    onDone();
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    // interface query: answer with the descriptor
                    reply.writeString(INTERFACE_DESCRIPTOR);
                    return true;
                // Codes this switch does not know are passed to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
