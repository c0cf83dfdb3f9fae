/*
 * Defines a binder callback that reports cache progress and entries, with a receiving end (the
 * abstract stub) and a sending end (CacheCallbackProxy). The four calls are numbered 1
 * onCacheProgress, 2 hasCache, 3 onCacheEntry and 4 onCacheReady. Both ends must agree on these
 * numbers, on the descriptor and on argument order. hasCache is the only call that returns a
 * value; the others send data one way and wait only for the no-exception reply.
 */
package com.lorvono.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProgressCallback extends IInterface {


    void onCacheProgress(int progress) throws RemoteException;

    void onCacheEntry(String packageName, String appName, String appLabel, boolean isSystem, String file, String cacheSize) throws RemoteException;


    /**
     * This is the receiving end. The constructor registers the instance under the descriptor, and
     * onTransact unpacks each call that arrives through the binder and invokes the subclass's
     * implementation.
     */
    public abstract class stub extends Binder implements ProgressCallback {

        /**
         * This is the sending end, created by asInterface when the binder has no local
         * ProgressCallback. Each call passes flags 0, so it waits for the remote side's reply.
         */
        private static class CacheCallbackProxy implements ProgressCallback {

            private IBinder remote;

            CacheCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public void onCacheProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(stub.INTERFACE_DESCRIPTOR);
                    _data.writeInt(progress);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * After the exception header the reply holds an int, which is decoded as 1 to true and
             * 0 to false; any other nonzero value also counts as true.
             */
            public boolean hasCache(String name, int reqId) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(stub.INTERFACE_DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(reqId);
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

            @Override
            public void onCacheEntry(String packageName, String appName, String appLabel, boolean isSystem, String file, String cacheSize) throws RemoteException {
                int i = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(stub.INTERFACE_DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(appName);
                    _data.writeString(appLabel);
                    // The boolean travels as an int, 1 for true and 0 for false, written between
                    // the third and fourth strings. Case 3 reads it at the same position.
                    if (isSystem) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    _data.writeString(file);
                    _data.writeString(cacheSize);
                    // The full write order (packageName, appName, appLabel, flag, file, cacheSize)
                    // is the contract with case 3 on the receiving side.
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onCacheReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(stub.INTERFACE_DESCRIPTOR);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Every proxy call writes this string as its token, and every case in onTransact checks
         * it. The two ends stay compatible only while both use the same string.
         */
        private static final String INTERFACE_DESCRIPTOR = "com.cleanmaster.sdk.ICacheCallback";

        public stub() {
            attachInterface(this, INTERFACE_DESCRIPTOR);
        }

        /**
         * A null binder gives null. If this process registered a ProgressCallback under the
         * descriptor, that object is returned so calls run without parcels; otherwise a new proxy
         * wraps the binder.
         */
        public static ProgressCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(INTERFACE_DESCRIPTOR);
            if (iin == null || !(iin instanceof ProgressCallback)) {
                return new CacheCallbackProxy(obj);
            }
            return (ProgressCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Holds the decoded flag for case 3, where any nonzero int reads as true.
            boolean _arg3;
            switch (code) {
                case 1:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    onCacheProgress(data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    boolean _result = hasCache(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    // The first three strings are read into locals before the flag so the order
                    // matches the proxy. The last two are read inside the call, left to right,
                    // after the flag.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    if (data.readInt() != 0) {
                        _arg3 = true;
                    } else {
                        _arg3 = false;
                    }
                    // For example, a proxy call onCacheEntry(p, n, l, true, f, s) arrives as p, n,
                    // l, 1, f, s and is rebuilt here with _arg3 set to true.
                    onCacheEntry(_arg0, _arg1, _arg2, _arg3, data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(INTERFACE_DESCRIPTOR);
                    onCacheReady();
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

    void onCacheReady() throws RemoteException;

    /**
     * This is the only call in this interface that returns data; the proxy decodes it from the
     * reply int.
     */
    boolean hasCache(String name, int reqId) throws RemoteException;
}
