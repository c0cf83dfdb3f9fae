/*
 * Defines a Binder callback for a temporary-file scan with four calls: progress, a per-file delete
 * query answered with a boolean, one call per found file or directory, and a final call.
 * Stub.onTransact checks the interface token, unpacks each code's arguments from the incoming
 * Parcel and dispatches to the subclass. asInterface hands out a Proxy for binders that are not
 * local. The Proxy packs the arguments in the same order, blocks on transact and rethrows any
 * exception recorded in the reply. Both sides must share the descriptor and codes 1 to 4.
 */
package com.lorvono.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TempFileCallback extends IInterface {
	void onProgress(int currentStep) throws RemoteException;
	boolean shouldDelete(String filePath, int size) throws RemoteException; 
	void onFileFound(String fileName, String filePath, boolean isDirectory, String fileType) throws RemoteException;
	void onFinished() throws RemoteException;
	
	public static abstract class Stub extends Binder implements TempFileCallback {
		/**
		 * Token every Proxy call writes first and onTransact verifies with enforceInterface, so a
		 * mismatch on either side makes every call fail.
		 */
		private static final String DESCRIPTOR = "com.cleanmaster.sdk.ITempFileCallback";
		
		/**
		 * Null in gives null out. A local object implementing this interface is returned directly.
		 * Any other binder is wrapped in a Proxy that marshals each call.
		 */
		public static TempFileCallback asInterface(IBinder obj) {
			TempFileCallback in;
			if (obj == null) {
				in = null;
			} else {
				IInterface i = obj.queryLocalInterface(DESCRIPTOR);
				if (i == null || !(i instanceof TempFileCallback)) {
					in = new Proxy(obj);
				} else {
					in = (TempFileCallback) i;
				}
			}
			return in;
		}
		
		/**
		 * Dispatches codes 1 to 4 to onProgress, shouldDelete, onFileFound and onFinished, then
		 * writes an empty exception status to the reply. Other codes go to Binder's default
		 * handling.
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
				boolean ret = shouldDelete(data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeInt(ret ? 1 : 0);
				break;
			}
			
			case 3: {
				data.enforceInterface(DESCRIPTOR);
				// The order is name, path, directory flag as an int, then type, and it must stay
				// in step with Proxy.onFileFound. For example, a directory arrives as string,
				// string, 1, string, and a plain file arrives with 0 in third place.
				onFileFound(data.readString(), 
						    data.readString(), 
						    data.readInt() != 0, 
						    data.readString());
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
		
		private static class Proxy implements TempFileCallback {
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
					mRemote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean shouldDelete(String filePath, int size) throws RemoteException {
				boolean result = false;
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(filePath);
					data.writeInt(size);
					mRemote.transact(2, data, reply, 0);
					reply.readException();
					// Non-zero means delete. The Stub sends 1 for true and 0 for false.
					result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void onFileFound(String name, String filePath, boolean isDirectory, String fileType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();	
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(name);
					data.writeString(filePath);
					// Booleans have no direct Parcel field here, so true goes out as 1 and false
					// as 0.
					data.writeInt(isDirectory ? 1 : 0);
					data.writeString(fileType);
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
