/*
 * Defines a Binder interface of five calls along with the plumbing that carries them between
 * processes. A client gets an instance from asInterface. In the service's own process that is the
 * concrete Stub subclass itself; otherwise it is a Proxy that packs arguments into a Parcel and
 * sends them under a numbered transaction code. On the service side, onTransact unpacks the Parcel
 * in the same order, calls the matching method on the Stub subclass and writes the result back.
 * The write order in each Proxy method and the read order in the matching onTransact case must
 * stay in step, and both sides share the transaction codes.
 */
package com.samsung.android.service.DeviceRootKeyService;

public interface IDeviceRootKeyService extends android.os.IInterface {
    /**
     * The result crosses the Binder as an int, 1 for true and 0 for false, and the Proxy turns any
     * nonzero value back into true.
     */
    public boolean hasKey(int keyId) throws android.os.RemoteException;

    public java.lang.String getKeyAlias(int keyId) throws android.os.RemoteException;

    /**
     * reqTlv may be null; it is sent as a 0/1 presence marker followed, only when present, by the
     * Tlv's own parcel form.
     */
    public byte[] exchangeTlv(java.lang.String keyAlias, int keyId, com.samsung.android.service.DeviceRootKeyService.Tlv reqTlv) throws android.os.RemoteException;

    public int getVersion() throws android.os.RemoteException;

    /**
     * req travels as a length-prefixed byte array, so a null array reaches the service as null
     * rather than as an empty array.
     */
    public int process(byte[] req) throws android.os.RemoteException;

    public abstract static class Stub extends android.os.Binder implements com.samsung.android.service.DeviceRootKeyService.IDeviceRootKeyService {
        /**
         * Every Proxy call writes this interface token first, and each method case of onTransact
         * checks it with enforceInterface, so a Parcel built for another interface is rejected. It
         * is also the reply to INTERFACE_TRANSACTION.
         */
        private static final java.lang.String DESCRIPTOR = "com.samsung.android.service.DeviceRootKeyService.IDeviceRootKeyService";
        /**
         * These codes are shared with the Proxy; changing one side without the other sends calls
         * to the wrong case or lets them fall through to Binder's default handling.
         */
        static final int TRANSACTION_exchangeTlv = 3;
        static final int TRANSACTION_getKeyAlias = 2;
        static final int TRANSACTION_getVersion = 4;
        static final int TRANSACTION_hasKey = 1;

        static final int TRANSACTION_process = 5;

        /**
         * Returns null for a null binder. Returns the local object when queryLocalInterface finds
         * one, so same-process calls skip parceling. Otherwise it wraps the binder in a new Proxy
         * on each call.
         */
        public static com.samsung.android.service.DeviceRootKeyService.IDeviceRootKeyService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.samsung.android.service.DeviceRootKeyService.IDeviceRootKeyService))) {
                return ((com.samsung.android.service.DeviceRootKeyService.IDeviceRootKeyService) iin);
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_hasKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.hasKey(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getKeyAlias: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _result = this.getKeyAlias(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_exchangeTlv: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    com.samsung.android.service.DeviceRootKeyService.Tlv _arg2;
                    // Reads the presence marker written by Proxy.exchangeTlv; only a nonzero
                    // marker is followed by Tlv data, so reading a Tlv without this check would
                    // misparse a null request.
                    if ((0 != data.readInt())) {
                        _arg2 = com.samsung.android.service.DeviceRootKeyService.Tlv.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    byte[] _result = this.exchangeTlv(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_process: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0;
                    // createByteArray returns null when the sender wrote a null array.
                    _arg0 = data.createByteArray();
                    int _result = this.process(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.samsung.android.service.DeviceRootKeyService.IDeviceRootKeyService {
            /**
             * Every call is sent through this remote binder, which is also what asBinder returns.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean hasKey(int keyId) throws android.os.RemoteException {
                // Both Parcels come from Parcel's pool and go back in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyId);
                    mRemote.transact(Stub.TRANSACTION_hasKey, _data, _reply, 0);
                    // Rethrows an exception the service recorded in the reply before any result is
                    // read; the reply carries a result only after writeNoException.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getKeyAlias(int keyId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyId);
                    mRemote.transact(Stub.TRANSACTION_getKeyAlias, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] exchangeTlv(java.lang.String keyAlias, int keyId, com.samsung.android.service.DeviceRootKeyService.Tlv reqTlv) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(keyAlias);
                    _data.writeInt(keyId);
                    // Writes the 1/0 marker that onTransact reads before deciding whether Tlv data
                    // follows.
                    if ((reqTlv != null)) {
                        _data.writeInt(1);
                        reqTlv.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_exchangeTlv, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getVersion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, since getVersion takes no arguments.
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int process(byte[] req) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(req);
                    mRemote.transact(Stub.TRANSACTION_process, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
