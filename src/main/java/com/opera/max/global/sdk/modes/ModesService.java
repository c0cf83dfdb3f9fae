/*
 * Defines a Binder IPC contract for controlling modes and reading their data and protection
 * statistics, with both ends of the wire: ModesServiceStub decodes incoming transactions on the
 * service side and ModesServiceProxy encodes calls on the client side. A client gets a
 * ModesService from asInterface. Each proxy call writes the interface token and its arguments into
 * a pooled Parcel, sends them under a fixed transaction code, then reads an exception header and
 * the result. onTransact checks the token, reads the arguments in the same order, calls the
 * matching abstract method, and writes a no-exception header followed by the result. Codes and
 * argument order must stay identical on both sides, since nothing else ties a proxy method to its
 * stub case.
 */
package com.opera.max.global.sdk.modes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The declarations are not in transaction-code order; only the switch in onTransact and the
 * transact calls in the proxy fix the codes, so reordering these methods changes nothing on the
 * wire.
 */
public interface ModesService extends IInterface {
    void activate() throws RemoteException;
    void deactivate() throws RemoteException;

    List<String> getModeNames() throws RemoteException;
    long getModeDuration(String name) throws RemoteException;
    MaxMode getMode(String name) throws RemoteException;
    boolean isActive() throws RemoteException;
    boolean isEnabled() throws RemoteException;

    long getUsageForMode(String name, int which) throws RemoteException;

    int getModeIdFor(int uid, String pkg) throws RemoteException;
    boolean setModeForApp(int uid, String pkg, int modeId) throws RemoteException;

    void setModeUids(int[] uids) throws RemoteException;

    boolean setModeEnabled(String name, boolean enabled) throws RemoteException;

    void reset() throws RemoteException;

    void refresh() throws RemoteException;

    void registerModeListener(ModesListener listener) throws RemoteException;
    void unregisterModeListener(ModesListener listener) throws RemoteException;

    String getCurrentModeId() throws RemoteException;
    String getCurrentModeName() throws RemoteException;
    DataStats getDataStats(long from, long to, int resolution) throws RemoteException;
    boolean requestStatsUpdates(long from, long to, int resolution, DataUpdateListener listener) throws RemoteException;
    void registerStatsListener(DataUpdateListener listener) throws RemoteException;

    ProtectionStats getProtectionStats(long from, long to) throws RemoteException;
    boolean requestProtectionUpdates(long from, long to, ProtectionUpdateListener listener) throws RemoteException;
    void registerProtectionListener(ProtectionUpdateListener listener) throws RemoteException;

    /**
     * A subclass supplies the ModesService methods, and calls arriving on this Binder reach them
     * through onTransact.
     */
    public static abstract class ModesServiceStub extends Binder implements ModesService {
        /**
         * A null binder gives null. If queryLocalInterface returns a ModesService for the
         * descriptor, that object is used directly with no marshalling. Anything else, such as a
         * binder from another process, is wrapped in a new ModesServiceProxy. The descriptor
         * string must match the one every proxy writes and every stub case enforces.
         */
        public static ModesService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface local = obj.queryLocalInterface("com.opera.max.global.sdk.modes.IModesService");
                return (ModesService)(local != null && local instanceof ModesService? (ModesService)local:new ModesServiceProxy(obj));
            }
        }

        /**
         * Dispatches one incoming call by code, and each handled case returns true. Every case
         * follows the same steps: enforce the token, read arguments in the exact order the proxy
         * wrote them, call the implementation, then write the no-exception header. The header goes
         * before any result so that the proxy's readException consumes it first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    // enforceInterface checks the token the proxy wrote with writeInterfaceToken
                    // and throws a SecurityException on a mismatch, so a call meant for another
                    // interface never reaches getModeNames.
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    List<String> list = this.getModeNames();
                    reply.writeNoException();
                    // writeStringList also accepts a null list, which the proxy's
                    // createStringArrayList reads back as null.
                    reply.writeStringList(list);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    MaxMode mode = this.getMode(data.readString());
                    reply.writeNoException();
                    // Nullable results use a marker: the int 1 followed by the mode's own fields,
                    // or a lone 0 for null. The proxy reads the marker before deciding whether to
                    // call MaxMode.CREATOR.
                    if (mode != null) {
                        reply.writeInt(1);
                        mode.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // The listener arrives as a binder. asInterface turns a null binder into null,
                    // and anything else into a local listener or a proxy that calls back into the
                    // client process.
                    this.registerModeListener(ModesListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Decoded exactly like case 3; only the code differs, so swapping 3 and 4 on
                    // one side would turn registrations into removals.
                    this.unregisterModeListener(ModesListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Java evaluates arguments left to right, so the name is read before the int,
                    // matching the proxy's write order. Any nonzero int counts as true.
                    boolean changed = this.setModeEnabled(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    // Boolean results use the same 1/0 encoding, and the proxy reads them back
                    // with readInt() != 0.
                    reply.writeInt(changed? 1:0);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    this.reset();
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    boolean enabled = this.isEnabled();
                    reply.writeNoException();
                    reply.writeInt(enabled? 1:0);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // activate (code 8) and deactivate (code 11) carry no arguments and no result,
                    // so only the code tells them apart.
                    this.activate();
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Reads long, long, int left to right, matching the proxy's from, to and third
                    // int. Both range values are longs, so swapping the two reads on one side
                    // would silently swap from and to instead of failing.
                    DataStats stats = this.getDataStats(data.readLong(), data.readLong(), data.readInt());
                    reply.writeNoException();
                    // Same 1/0 null marker as case 2.
                    if (stats != null) {
                        reply.writeInt(1);
                        stats.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    boolean active = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(active? 1:0);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    this.deactivate();
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    String str = this.getCurrentModeId();
                    reply.writeNoException();
                    // writeString accepts null, so a missing current mode id reaches the client as
                    // null.
                    reply.writeString(str);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    String str1 = this.getCurrentModeName();
                    reply.writeNoException();
                    reply.writeString(str1);
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // createIntArray returns null when the proxy wrote a null array, so
                    // setModeUids can receive null as well as an empty array.
                    this.setModeUids(data.createIntArray());
                    reply.writeNoException();
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Argument order is from, to, the int, then the listener binder. This listener
                    // is decoded by DataUpdateListener.Stub, a different type from the
                    // ProtectionUpdateListener stub used in cases 23 and 24.
                    boolean requested = this.requestStatsUpdates(data.readLong(), data.readLong(), data.readInt(), DataUpdateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(requested? 1:0);
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Only the listener binder is sent, and it is decoded as in case 16.
                    this.registerStatsListener(DataUpdateListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // The uid is read before the package name, so the proxy must keep writeInt
                    // before writeString.
                    int i = this.getModeIdFor(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                case 19: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Reads the uid, the package and the mode id in that order; the
                    // implementation's boolean goes back as 1 or 0.
                    boolean assigned = this.setModeForApp(data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(assigned? 1:0);
                    return true;
                }
                case 20: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Long results carry no null marker: after the header the reply holds just the
                    // eight-byte value.
                    long v = this.getModeDuration(data.readString());
                    reply.writeNoException();
                    reply.writeLong(v);
                    return true;
                }
                case 21: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // The name is read before the int argument, mirroring getUsageForMode in the
                    // proxy.
                    long usage = this.getUsageForMode(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(usage);
                    return true;
                }
                case 22: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // Protection statistics take only a time range of two longs, unlike
                    // getDataStats, which also carries an int.
                    ProtectionStats protectionStats = this.getProtectionStats(data.readLong(), data.readLong());
                    reply.writeNoException();
                    if (protectionStats != null) {
                        reply.writeInt(1);
                        protectionStats.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 23: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    // The listener is decoded by ProtectionUpdateListener.ProtectionListenerStub,
                    // whose proxy delivers updates one-way.
                    boolean protectionRequested = this.requestProtectionUpdates(data.readLong(), data.readLong(), ProtectionUpdateListener.ProtectionListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(protectionRequested? 1:0);
                    return true;
                }
                case 24: {
                    data.enforceInterface("com.opera.max.global.sdk.modes.IModesService");
                    this.registerProtectionListener(ProtectionUpdateListener.ProtectionListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 1598968902: {
                    // interface descriptor query
                    reply.writeString("com.opera.max.global.sdk.modes.IModesService");
                    // Unlike every other case, this one neither calls enforceInterface nor writes
                    // an exception header; the reply is just the descriptor string.
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side implementation that forwards every call across mRemote. Each method obtains
         * two pooled Parcels, writes the token and arguments, and calls transact with flags 0, so
         * the caller blocks until the reply arrives. It then checks readException and copies the
         * result into a local. Both Parcels are recycled in finally, so they return to the pool
         * even when transact or readException throws.
         */
        private static class ModesServiceProxy implements ModesService {
            /**
             * Set once in the constructor and returned by asBinder, so two proxies built for the
             * same binder report the same asBinder() value.
             */
            private IBinder mRemote;

            ModesServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public List<String> getModeNames() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> names;
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    // Code 1 must match the getModeNames case in onTransact.
                    this.mRemote.transact(1, data, reply, 0);
                    // readException reads the header written by writeNoException or writeException
                    // and rethrows a remote exception here. It must come before reading the
                    // payload, which follows the header.
                    reply.readException();
                    // createStringArrayList builds a new ArrayList, or returns null if the service
                    // wrote a null list.
                    names = reply.createStringArrayList();
                } finally {
                    // The reply is recycled first, then the data. The result is already in names,
                    // so nothing reads a Parcel after recycle.
                    reply.recycle();
                    data.recycle();
                }

                return names;
            }

            @Override
            public MaxMode getMode(String name) throws RemoteException {
                MaxMode mode;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeString(name);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    // Reads the 1/0 marker written by case 2. On 1 the mode is rebuilt from the
                    // bytes that follow; on 0 the result is null and nothing more is read.
                    mode = reply.readInt() != 0? MaxMode.CREATOR.createFromParcel(reply):null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return mode;
            }

            @Override
            public void registerModeListener(ModesListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    // A null listener is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(listener != null? listener.asBinder():null);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterModeListener(ModesListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeStrongBinder(listener != null? listener.asBinder():null);
                    // Code 4 selects unregisterModeListener on the stub; otherwise the call is
                    // identical to registerModeListener.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setModeEnabled(String name, boolean enabled) throws RemoteException {
                boolean b;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeString(name);
                    // true becomes 1 and false becomes 0; the stub treats any nonzero int as true.
                    data.writeInt(enabled? 1:0);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    b = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return b;
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    // Void calls still wait for the reply and call readException, so an exception
                    // thrown by the service surfaces at this call.
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                boolean b;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    b = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return b;
            }

            @Override
            public void activate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataStats getDataStats(long from, long to, int mask) throws RemoteException {
                DataStats stats;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeLong(from);
                    data.writeLong(to);
                    // The int is written after the two longs, and the stub passes it to
                    // getDataStats as its third parameter.
                    data.writeInt(mask);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    // Same marker decoding as getMode, but with DataStats.CREATOR.
                    stats = reply.readInt() != 0? DataStats.CREATOR.createFromParcel(reply):null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return stats;
            }

            @Override
            public boolean isActive() throws RemoteException {
                boolean b;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                    b = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return b;
            }

            @Override
            public void deactivate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentModeId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String string;
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    string = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return string;
            }

            @Override
            public String getCurrentModeName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // str starts as null, but whenever the return is reached it has been overwritten
                // by readString, because an exception from transact or readException skips the
                // return.
                String str = null;
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                    str = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return str;
            }

            @Override
            public void setModeUids(int[] uids) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    // writeIntArray writes a length and then the elements, or a length of -1 for
                    // null; the stub's createIntArray mirrors this.
                    data.writeIntArray(uids);
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean requestStatsUpdates(long from, long to, int mask, DataUpdateListener listener) throws RemoteException {
                boolean b;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeLong(from);
                    data.writeLong(to);
                    data.writeInt(mask);
                    // The listener binder is written last, after from, to and the int, which
                    // matches the read order in case 16.
                    data.writeStrongBinder(listener != null? listener.asBinder():null);

                    this.mRemote.transact(16, data, reply, 0);
                    reply.readException();
                    b = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return b;
            }

            @Override
            public void registerStatsListener(DataUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeStrongBinder(listener != null? listener.asBinder():null);
                    this.mRemote.transact(17, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getModeIdFor(int uid, String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int modeId;
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeInt(uid);
                    // The uid goes before the package, as case 18 reads them.
                    data.writeString(pkg);
                    this.mRemote.transact(18, data, reply, 0);
                    reply.readException();
                    modeId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return modeId;
            }

            @Override
            public boolean setModeForApp(int uid, String pkg, int mode) throws RemoteException {
                boolean b;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeInt(uid);
                    data.writeString(pkg);
                    // The mode id is written last; an int goes in and a 1/0 int comes back.
                    data.writeInt(mode);
                    this.mRemote.transact(19, data, reply, 0);
                    reply.readException();
                    b = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return b;
            }

            @Override
            public long getModeDuration(String name) throws RemoteException {
                long l;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeString(name);
                    this.mRemote.transact(20, data, reply, 0);
                    reply.readException();
                    // The long result is read straight after the header, with no marker.
                    l = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return l;
            }

            @Override
            public long getUsageForMode(String name, int which) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeString(name);
                    data.writeInt(which);
                    this.mRemote.transact(21, data, reply, 0);
                    reply.readException();
                    long v = reply.readLong();
                    // Returning from inside try still runs finally, so the Parcels are recycled
                    // after the long is already held in v.
                    return v;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ProtectionStats getProtectionStats(long from, long to) throws RemoteException {
                ProtectionStats stats;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeLong(from);
                    data.writeLong(to);
                    this.mRemote.transact(22, data, reply, 0);
                    reply.readException();
                    // Marker decoding with ProtectionStats.CREATOR: a 0 yields null.
                    stats = reply.readInt() != 0?
                            ProtectionStats.CREATOR.createFromParcel(reply):null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return stats;
            }

            @Override
            public boolean requestProtectionUpdates(long from, long to, ProtectionUpdateListener listener) throws RemoteException {
                boolean b;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeLong(from);
                    data.writeLong(to);
                    // Written after the two longs; the stub decodes it with
                    // ProtectionListenerStub.asInterface.
                    data.writeStrongBinder(listener != null? listener.asBinder():null);
                    this.mRemote.transact(23, data, reply, 0);
                    reply.readException();
                    b = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return b;
            }

            @Override
            public void registerProtectionListener(ProtectionUpdateListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.opera.max.global.sdk.modes.IModesService");
                    data.writeStrongBinder(listener != null? listener.asBinder():null);
                    // Code 24 is the highest code the stub's switch handles.
                    this.mRemote.transact(24, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
