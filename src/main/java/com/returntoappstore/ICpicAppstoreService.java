package com.returntoappstore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the app store, for returning to it from a child app.
 * 
 */
public interface ICpicAppstoreService extends IInterface {

	public abstract static class Stub extends Binder implements
			ICpicAppstoreService {
		/**
		 * Must equal the descriptor of the app store's service, or enforceInterface rejects the
		 * call.
		 */
		private static final java.lang.String DESCRIPTOR = "com.returntoappstore.ICpicAppstoreService";
		/**
		 * Both sides must number the transactions the same; returnAppstore is the first.
		 */
		static final int TRANSACTION_returnAppstore = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ICpicAppstoreService interface,
		 * generating a proxy if needed.
		 */
		public static com.returntoappstore.ICpicAppstoreService asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// In the same process the local object is returned and calls skip the Binder.
			if (((iin != null) && (iin instanceof com.returntoappstore.ICpicAppstoreService))) {
				return ((com.returntoappstore.ICpicAppstoreService) iin);
			}
			return new com.returntoappstore.ICpicAppstoreService.Stub.Proxy(obj);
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
			case TRANSACTION_returnAppstore: {
				// Throws SecurityException when the caller's token is not DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.returnAppstore(_arg0);
				// The proxy's readException expects this header in every reply.
				reply.writeNoException();
				return true;
			}
			}
			// Binder answers unknown codes with false.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.returntoappstore.ICpicAppstoreService {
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
			 * Hands the encrypted code back to the remote app store.
			 * 
			 * @param encryptCode
			 *            encrypted code the app store checks.
			 * @throws android.os.RemoteException
			 */
			@Override
			public void returnAppstore(java.lang.String encryptCode)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(encryptCode);
					// flags 0 makes a two-way call that blocks until the store replies.
					mRemote.transact(Stub.TRANSACTION_returnAppstore, _data,
							_reply, 0);
					// Rethrows an exception the remote side wrote into the reply.
					_reply.readException();
				} finally {
					// Parcels come from a pool and are recycled even when the call throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Hands the encrypted code back to the app store.
	 * 
	 * @param encryptCode
	 *            encrypted code the app store checks.
	 * @throws android.os.RemoteException
	 */
	public void returnAppstore(java.lang.String encryptCode)
			throws android.os.RemoteException;
}
