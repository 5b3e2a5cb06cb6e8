/*
 * Binder IPC contract with a single method, obvaNexApps, which carries one string. Stub is the
 * receiving side: it unpacks incoming transactions and calls the implementing subclass. Proxy is
 * the calling side: it packs the string into a Parcel and sends it through a remote IBinder. Both
 * sides must use the same DESCRIPTOR token and transaction code, and the argument must be written
 * and read in the same order.
 */
package com.obvanex.i09;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for turning to child apps.
 * 
 */
public interface IObvaNexAppService extends IInterface {

	public abstract static class Stub extends Binder implements
			IObvaNexAppService {
		/**
		 * Token that Proxy writes, that onTransact checks with enforceInterface, and that is
		 * returned for INTERFACE_TRANSACTION.
		 */
		private static final java.lang.String DESCRIPTOR = "com.obvanex.i09.IObvaNexAppService";
		/**
		 * First user transaction code; another method would take FIRST_CALL_TRANSACTION + 1.
		 */
		static final int TRANSACTION_obvaNexApps = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IObvaNexAppService interface,
		 * generating a proxy if needed.
		 */
		public static com.obvanex.i09.IObvaNexAppService asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// A binder from the same process answers queryLocalInterface with the Stub itself, so
			// calls bypass parceling; otherwise the binder is wrapped in a Proxy.
			if (((iin != null) && (iin instanceof com.obvanex.i09.IObvaNexAppService))) {
				return ((com.obvanex.i09.IObvaNexAppService) iin);
			}
			return new com.obvanex.i09.IObvaNexAppService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_obvaNexApps: {
				// Throws SecurityException if the caller's token differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.obvaNexApps(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.obvanex.i09.IObvaNexAppService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Sends the encrypted code to the remote service.
			 * 
			 * @param encryptCode
			 *            encrypted code to be verified.
			 * @throws android.os.RemoteException
			 */
			@Override
			public void obvaNexApps(java.lang.String encryptCode)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(encryptCode);
					// Flag 0 makes this a blocking call that returns after the remote onTransact
					// finishes; readException then rethrows any exception the remote side
					// reported.
					mRemote.transact(Stub.TRANSACTION_obvaNexApps, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					// The Parcels come from a pool, so they are recycled in finally even when
					// transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Sends the encrypted code to the service.
	 * 
	 * @param encryptCode
	 *            encrypted code to be verified.
	 * @throws android.os.RemoteException
	 */
	public void obvaNexApps(java.lang.String encryptCode)
			throws android.os.RemoteException;
}
