/*
 * Defines a one-way Binder listener that pushes a DataStats snapshot to a remote process. Proxy
 * writes a presence flag, then the stats if present, and sends with FLAG_ONEWAY so the caller does
 * not wait. Stub.onTransact reads the flag, rebuilds the stats through DataStats.CREATOR and calls
 * onDataUpdated. Both sides use code 1 through TRANSACTION_onDataUpdated.
 */
package com.opera.max.global.sdk.modes;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataUpdateListener extends IInterface {
	void onDataUpdated(DataStats stats) throws RemoteException;

	public static abstract class Stub extends Binder implements DataUpdateListener {
		private static final String DESCRIPTOR = "com.opera.max.global.sdk.modes.IDataUpdateListener";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static DataUpdateListener asInterface(IBinder obj) {
			DataUpdateListener in;
			if (obj == null) {
				in = null;
			} else {
				IInterface i = obj.queryLocalInterface(DESCRIPTOR);
				if (i == null || !(i instanceof DataUpdateListener)) {
					in = new Proxy(obj);
				} else {
					in = (DataUpdateListener) i;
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
				
			case TRANSACTION_onDataUpdated: {
				data.enforceInterface(DESCRIPTOR);
				DataStats statsCopy = null;
				// A leading 0 means the sender passed null. Any other value means a DataStats
				// follows, and a failed parse of it still arrives as null.
				int check = data.readInt();
				if (check != 0) {
					statsCopy = DataStats.CREATOR.createFromParcel(data);
				}
				onDataUpdated(statsCopy);
				// Nothing is written back, since the call is one-way and the Proxy supplies no
				// reply Parcel.
				break;
			}
			
			default: {
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			}
			return result;
		}

		private static class Proxy implements DataUpdateListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onDataUpdated(DataStats stats) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (stats != null) {
						data.writeInt(1);
						stats.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// With FLAG_ONEWAY, transact returns without waiting for the receiver, so
					// exceptions thrown in onDataUpdated are not reported back to this caller.
					mRemote.transact(TRANSACTION_onDataUpdated, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}

	static final int TRANSACTION_onDataUpdated = 1;
}
