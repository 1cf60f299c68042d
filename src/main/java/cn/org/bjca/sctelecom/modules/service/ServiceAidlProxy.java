/*
 * Client side of ServiceAidl for a binder in another process. Each call writes the interface token
 * and its arguments into a Parcel, transacts with a fixed code and rethrows any exception sent
 * back. The transaction codes and argument order must match ServiceAidlStub.onTransact.
 */
package cn.org.bjca.sctelecom.modules.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceAidlProxy implements ServiceAidl {

	private IBinder remote;


	ServiceAidlProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final void setStatus( int status ) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("cn.org.bjca.sctelecom.modules.service.ServiceAidl");
			_data.writeInt(status);
			// FIRST_CALL_TRANSACTION selects setStatus, and flags 0 makes the call wait for the
			// reply.
			remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
			// readException rethrows an exception written by the remote side; the finally block
			// recycles both parcels either way.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void registerActivity( ActivityAidl callback ) throws RemoteException {
			Parcel _data = Parcel.obtain();
			Parcel _reply = Parcel.obtain();
			try {
				_data.writeInterfaceToken("cn.org.bjca.sctelecom.modules.service.ServiceAidl");
				// A null callback is written as a null binder, which the stub turns back into a
				// null ActivityAidl.
				_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
				_reply.readException();
			} finally {
				_reply.recycle();
				_data.recycle();
			}
	}

}
