/*
 * Defines a Binder callback for a cache scan: the remote side reports progress, asks about each
 * file whether to skip it, reports each found item with its cache size, then signals the end. Stub
 * is the receiving side. Its onTransact reads the arguments from the incoming Parcel in the order
 * Proxy writes them and calls the matching method on the subclass. asInterface hands out a Proxy
 * when the binder is not local. Each Proxy call blocks on transact until the reply arrives and
 * rethrows any exception the other side recorded. Both sides must agree on the descriptor and on
 * codes 1 to 4.
 */
package com.lorvono.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SystemCacheCallback extends IInterface {
	void onProgress(int currentStep) throws RemoteException;
	boolean shouldSkip(String filePath, int size) throws RemoteException; 
	void onItemFound(String name, String apkPackage, long cacheSize) throws RemoteException;
	void onFinished() throws RemoteException;
	
	public static abstract class Stub extends Binder implements SystemCacheCallback {
		/**
		 * Interface token written first by every Proxy call and checked by enforceInterface in
		 * onTransact, so a caller sending any other token is rejected and both processes must
		 * share this exact value.
		 */
		private static final String DESCRIPTOR = "com.cleanmaster.sdk.ISystemCacheCallback";
		
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns null for a null binder. It returns the object itself when the binder lives in
		 * this process and implements this interface. Otherwise it wraps the binder in a Proxy, so
		 * calls go through transact.
		 */
		public static SystemCacheCallback asInterface(IBinder obj) {
			SystemCacheCallback in;
			if (obj == null) {
				in = null;
			} else {
				IInterface i = obj.queryLocalInterface(DESCRIPTOR);
				if (i == null || !(i instanceof SystemCacheCallback)) {
					in = new Proxy(obj);
				} else {
					in = (SystemCacheCallback) i;
				}
			}
			return in;
		}
		
		public IBinder asBinder() {
			return this;
		}
		
		/**
		 * Codes 1 to 4 map to onProgress, shouldSkip, onItemFound and onFinished. Reads must
		 * follow the Proxy's write order exactly, because Parcel fields carry no names. Unknown
		 * codes fall through to Binder's default handling.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result = true;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case 1: {
				data.enforceInterface(DESCRIPTOR);
				onProgress(data.readInt());
				reply.writeNoException();
				break;
			}
			case 2: {
				data.enforceInterface(DESCRIPTOR);
				boolean ret = shouldSkip(data.readString(), data.readInt());
				reply.writeNoException();
				// The boolean travels as an int, and Proxy.shouldSkip treats any non-zero value as
				// true.
				reply.writeInt(ret ? 1 : 0);
				break;
			}
			case 3: {
				data.enforceInterface(DESCRIPTOR);
				onItemFound(data.readString(), data.readString(), data.readLong());
				reply.writeNoException();
				break;
			}
			case 4: {
				data.enforceInterface(DESCRIPTOR);
				onFinished();
				reply.writeNoException();
				break;
			}
			default: {
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			}
			return result;
		}
		
		private static class Proxy implements SystemCacheCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onProgress(int progress) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();	
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(progress);
					// Flags 0 makes this a blocking two-way call, so the reply Parcel holds the
					// recorded exception status before any result.
					mRemote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					// Recycled in finally so both pooled Parcels go back even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean shouldSkip(String filePath, int size) throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(filePath);
					data.writeInt(size);
					mRemote.transact(2, data, reply, 0);
					reply.readException();
					// Read only after readException, matching the Stub writing writeNoException
					// before the int.
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void onItemFound(String name, String apkPackage, long cacheSize) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();	
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(name);
					data.writeString(apkPackage);
					data.writeLong(cacheSize);
					mRemote.transact(3, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onFinished() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();	
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}			
		}
	}	
}
