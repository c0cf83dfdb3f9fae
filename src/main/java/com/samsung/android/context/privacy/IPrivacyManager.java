/*
 * Binder interface for a remote privacy service with three calls: enable a set of action ids,
 * disable a set, and ask whether one action is allowed. Stub is the service side and decodes
 * transaction codes 1 to 3 in onTransact. Its nested Proxy is the client side: it writes the
 * interface token and arguments into a Parcel, transacts, then reads back the exception marker and
 * any result. asInterface picks a local implementation or a Proxy. Both sides must agree on the
 * descriptor and on the code for each method.
 */
package com.samsung.android.context.privacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrivacyManager extends IInterface {

    void disableActions(int[] actionIds) throws RemoteException;

    void enableActions(int[] actionIds) throws RemoteException;

    boolean isActionAllowed(int actionId) throws RemoteException;

    public static abstract class Stub extends Binder implements IPrivacyManager {
        /**
         * Proxy.writeInterfaceToken and Stub.enforceInterface compare against this string, and
         * queryLocalInterface looks it up, so it must match on both ends.
         */
        private static final String DESCRIPTOR = "com.samsung.android.providers.context.privacy.IPrivacyManager";

        private static class Proxy implements IPrivacyManager {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void enableActions(int[] actionIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeIntArray(actionIds);
                    // Code 1 must match the enableActions case in onTransact. Flags 0 make the
                    // call two-way, so it blocks until the reply arrives.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply, so a remote
                    // failure reaches the caller.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disableActions(int[] actionIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeIntArray(actionIds);
                    // Code 2 pairs with the disableActions case in onTransact.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActionAllowed(int actionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(actionId);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The stub writes 1 for true and 0 for false, so any non-zero value counts as
                    // allowed.
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. If queryLocalInterface yields an IPrivacyManager, that
         * object is used directly with no parceling; otherwise a Proxy wraps the binder.
         */
        public static IPrivacyManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IPrivacyManager)) {
                return new Proxy(obj);
            }
            return (IPrivacyManager) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    enableActions(data.createIntArray());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    disableActions(data.createIntArray());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isActionAllowed(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                // This code is answered with the descriptor alone, with no exception marker in
                // front of it.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes are passed to Binder's own onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
