/*
 * Defines a one-way Binder listener through which a remote side reports mode events: a reset, a
 * change of active mode by tag, a timer toggle, and an update carrying kind, tag and timer level.
 * Every Proxy method writes the interface token and its arguments, then sends with FLAG_ONEWAY and
 * no reply Parcel, so callers never block and never see the receiver's exceptions. Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the matching method and writes
 * nothing back. The four transaction codes at the end of the interface are the contract both sides
 * share.
 */
package com.opera.max.global.sdk.modes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModesListener extends IInterface {
	void onReset() throws RemoteException;

	void onModeChanged(String tag) throws RemoteException;

	void onTimerToggled(boolean enabled) throws RemoteException;
	
	void onModeUpdated(int kind, String tag, int timerLevel) throws RemoteException;

	public static abstract class Stub extends Binder implements ModesListener {
		private static final String DESCRIPTOR = "com.opera.max.global.sdk.modes.IModesListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder and the local object when it is in this process and
		 * implements ModesListener. Otherwise it returns a Proxy whose calls are all one-way.
		 */
		public static ModesListener asInterface(IBinder obj) {
			ModesListener in;
			if (obj == null) {
				in = null;
			} else {
				IInterface i = obj.queryLocalInterface(DESCRIPTOR);
				if (i == null || !(i instanceof ModesListener)) {
					in = new Proxy(obj);
				} else {
					in = (ModesListener) i;
				}
			}
			return in;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result = true;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;

			case TRANSACTION_onReset: {
				data.enforceInterface(DESCRIPTOR);
				onReset();
				break;
			}

			case TRANSACTION_onModeChanged: {
				data.enforceInterface(DESCRIPTOR);
				String tag = data.readString();
				onModeChanged(tag);
				break;
			}

			case TRANSACTION_onTimerToggled: {
				data.enforceInterface(DESCRIPTOR);
				// The flag travels as an int, and any non-zero value counts as enabled, while the
				// Proxy sends 1 or 0.
				onTimerToggled(data.readInt() != 0);
				break;
			}
			
			case TRANSACTION_onModeUpdated: {
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates these arguments left to right, so the reads take kind, tag and
				// timerLevel in the order the Proxy writes them.
				onModeUpdated(data.readInt(), data.readString(), data.readInt());
				break;
			}
			
			default: {
				// Codes other than the four listed go to Binder's default handling, which decides
				// the returned result.
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			}
			return result;
		}

		private static class Proxy implements ModesListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onReset() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onReset, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void onModeChanged(String tag) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(tag);
					mRemote.transact(TRANSACTION_onModeChanged, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void onTimerToggled(boolean enabled) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(enabled ? 1 : 0);
					mRemote.transact(TRANSACTION_onTimerToggled, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void onModeUpdated(int kind, String tag, int timerLevel) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(kind);
					data.writeString(tag);
					data.writeInt(timerLevel);
					mRemote.transact(TRANSACTION_onModeUpdated, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}

	/**
	 * Codes start at 1 and both sides switch on these values. A new event needs a new code handled
	 * in onTransact and the Proxy, and renumbering an existing one desynchronises processes built
	 * against the old values.
	 */
	static final int TRANSACTION_onReset = 1;
	static final int TRANSACTION_onModeChanged = 2;
	static final int TRANSACTION_onTimerToggled = 3;
	static final int TRANSACTION_onModeUpdated = 4;
}
